/*
 * Shows a list of bookmarks. Each row gets the bookmark text with all whitespace removed, the
 * creation time passed through DateUtil.getNowDay, and a chapter title that falls back to a
 * generated "第N章" label. Row views are inflated once and reused through a holder kept in the
 * view's tag. The adapter reads the list it was given directly, so changes made by the caller
 * appear only after notifyDataSetChanged.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ReaderSettings;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookMark> marks;
	public BookMarkAdapter(Context context, ArrayList<BookMark> marks) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.marks = marks;
	}

	@Override
	public int getCount() {
		return marks != null ? marks.size() : 0;
	}

	public BookMark getBookMark(int position) {
		return position < getCount() ? marks.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getBookMark(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BookMarkViewHolder viewHolder = null;
		if (view == null) {
			view = inflateView();
			viewHolder = new BookMarkViewHolder();
			viewHolder.nameTv = (TextView) view.findViewById(R.id.bookmark_name_tv);
			viewHolder.nameTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.timeTv = (TextView) view.findViewById(R.id.bookmark_time_tv);
			viewHolder.timeTv.setTypeface(BaseActivity.getHanyiFont());
			viewHolder.titleTv = (TextView) view.findViewById(R.id.bookmark_title_tv);
			viewHolder.titleTv.setTypeface(BaseActivity.getHanyiFont());
			view.setTag(viewHolder);
		} else {
			viewHolder = (BookMarkViewHolder) view.getTag();
		}
		
		BookMark mark = getBookMark(position);
		// Theme mode 1 colours the chapter title color_7d7d7d; other modes use color_232323.
		if(ReaderSettings.getInstance(context).getThemeMode() == 1){
			viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.color_7d7d7d));
		}else{
			viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.color_232323));
		}
		// \s also matches ordinary spaces, so "a b\nc" is shown as "abc".
		viewHolder.nameTv.setText(mark.getBookmarkName( ).replaceAll("\\s", ""));//去掉书中所有回车符、制表符等
		viewHolder.titleTv.setLines(1);
		viewHolder.timeTv.setText(DateUtil.getNowDay(mark.getCreateTime()));
		String title = mark.getChapterName();
		// An empty or null chapter name falls back to the chapter id; for example, id 4 gives
		// "第4章".
		if(TextUtils.isEmpty(title)){
			title = "第"+mark.getChapterID() +"章";
		}
		viewHolder.titleTv.setText(title);
		
		return view;
	}

	private View inflateView() {
		return inflater.inflate(R.layout.reader_bookmark_item, null);
	}
	
	private class BookMarkViewHolder {
		public TextView nameTv;
		public TextView titleTv;
		public TextView timeTv;
	}
}
