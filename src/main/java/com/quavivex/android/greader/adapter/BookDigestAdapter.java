/*
 * Shows a book's saved digests, newest first, with edit and delete buttons on each row. Every row
 * shows the passage text, with an icon image placed over each U+FFFC character, a formatted time,
 * and the note. Both buttons share one click listener; it reads the row position from the view
 * holder stored in the button's tag and passes that position to OnDigestActionListener. The owner
 * supplies the data through setDigests and setChapters, and must call notifyDataSetChanged itself
 * after any of these setters or removeDigest.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ReaderSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BookDigestAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Receives adapter positions; a handler that deletes can call removeDigest with the same
	 * position and then notify the adapter.
	 */
	public interface OnDigestActionListener {
		void onDelete(int position);

		void onEdit(int position);
	}

	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<BookDigests> digests;
	private OnDigestActionListener listener;
	private boolean editMode;
	protected ArrayList<CatalogEntry> chapters;

	public BookDigestAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Sorts the caller's list in place and keeps a reference to it, so the caller's own list is
	 * reordered too.
	 */
	public void setDigests(ArrayList<BookDigests> digests) {
		Collections.sort(digests, new DateComparator());
		this.digests = digests;
	}

	public void setListener(OnDigestActionListener listener) {
		this.listener = listener;
	}
	/**
	 * Falls back to a generated label when the catalog is missing or the id is out of range; for
	 * example, with 3 entries and id 5 it returns "第5章".
	 */
	public String getChapterName(int chapterId) {
		if(chapters==null||chapters.size()<=chapterId||chapterId<0){
			return "第"+chapterId+"章";
		}
		return chapters.get(chapterId).getText();
	}

	public void setChapters(ArrayList<CatalogEntry> chapters) {
		this.chapters = chapters;
	}

	public BookDigests removeDigest(int position) {
		return digests.remove(position);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return digests != null ? digests.size() : 0;
	}

	public BookDigests getDigest(int position) {
		return position < getCount() ? digests.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getDigest(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DigestViewHolder viewHolder = null;
		// Each button's tag holds the row's holder, which is how onClick learns the row position.
		if (view == null) {
			view = inflateView();
			viewHolder = new DigestViewHolder();
			viewHolder.titleTv = (TextView) view.findViewById(R.id.bookdigests_title_tv);
			viewHolder.titleTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.msgTv = (TextView) view.findViewById(R.id.bookdigests_msg_tv);
			viewHolder.msgTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.nameTv = (TextView) view.findViewById(R.id.bookdigests_name_tv);
			viewHolder.nameTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.timeTv = (TextView) view.findViewById(R.id.bookdigests_time_tv);
			viewHolder.timeTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.deleteBtn = (ImageView) view.findViewById(R.id.bookdigests_delete);
			viewHolder.editBtn = (ImageView) view.findViewById(R.id.bookdigests_edit);
			viewHolder.deleteBtn.setOnClickListener(this);
			viewHolder.editBtn.setOnClickListener(this);
			viewHolder.deleteBtn.setTag(viewHolder);
			viewHolder.editBtn.setTag(viewHolder);
			view.setTag(viewHolder);
		} else {
			viewHolder = (DigestViewHolder) view.getTag();
		}
		// Position is reset on every bind because rows are recycled; a click always reports the
		// position last bound to that row.
		viewHolder.position = position;
		// Both buttons are hidden (INVISIBLE, keeping their space) while editMode is true, and
		// shown otherwise.
		viewHolder.deleteBtn.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		viewHolder.editBtn.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
		BookDigests digest = getDigest(position);
		String info = digest.getContent();
		SpannableString ss = new SpannableString(info);
		// replace each object replacement character with an image icon
		int indexOf = info.indexOf((char)65532);
		while(indexOf >= 0 ){
			ImageSpan is = new ImageSpan(activity, R.drawable.tp_icon);
			ss.setSpan(is, indexOf, indexOf+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			indexOf = info.indexOf((char)65532,indexOf+1);
		} 
		// Theme mode 1 colours the passage text color_7d7d7d; every other mode uses color_1e2021.
		if(ReaderSettings.getInstance(activity).getThemeMode() == 1){
			viewHolder.nameTv.setTextColor(activity.getResources().getColor(R.color.color_7d7d7d));
		}else{
			viewHolder.nameTv.setTextColor(activity.getResources().getColor(R.color.color_1e2021));
		}
		viewHolder.nameTv.setText(ss);
		viewHolder.timeTv.setText(formatDate(digest.getDate()));
		String rs = digest.getMsg();
		// An empty or null note is replaced by the reader_bookdigest_msg_none string, then
		// formatted into reader_bookdigest_msg after the part1 prefix.
		if(TextUtils.isEmpty(rs)){
			rs = activity.getString(R.string.reader_bookdigest_msg_none);
		}
		String mStr = activity.getString(R.string.reader_bookdigest_msg_part1);
		viewHolder.msgTv.setText(activity.getString(R.string.reader_bookdigest_msg, mStr , rs));
		
		return view;
	}
	
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" and passes that text to
	 * DateUtil.getNowDay; a null date throws when it is unboxed.
	 */
	private String formatDate(Long date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time = new Date();
		time.setTime(date);
		return DateUtil.getNowDay(format.format(time));
	}

	private View inflateView() {
		return inflater.inflate(R.layout.my_digest_item, null);
	}

	/**
	 * Raw comparator that casts both arguments, so the sorted list must hold only BookDigests.
	 */
	class DateComparator implements Comparator {
		@Override
		public int compare(Object oLeft, Object oRight) {
			BookDigests left = (BookDigests) oLeft;
			BookDigests right = (BookDigests) oRight;
			return compareByDate(left, right);
		}

		public int compareByDate(BookDigests left, BookDigests right) {
			// The later date sorts first; equal dates compare as equal.
			return Long.compare(right.getDate(), left.getDate());
		}
	}

	@Override
	public void onClick(View v) {
		DigestViewHolder viewHolder = (DigestViewHolder) v.getTag();
		switch (v.getId()) {
		case R.id.bookdigests_edit:
			notifyEdit(viewHolder.position);
			break;
		case R.id.bookdigests_delete:
			notifyDelete(viewHolder.position);
			break;
		default:
			break;
		}
	}

	private void notifyDelete(int position) {
		if (listener != null) {
			listener.onDelete(position);
		}
	}

	private void notifyEdit(int position) {
		if (listener != null) {
			listener.onEdit(position);
		}
	}

	private class DigestViewHolder {
		public TextView titleTv;
		public TextView nameTv;
		public TextView msgTv;
		public TextView timeTv;
		public int position;
		public ImageView deleteBtn;
		public ImageView editBtn;
	}
}
