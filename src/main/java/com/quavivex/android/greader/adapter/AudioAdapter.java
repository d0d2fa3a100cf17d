/*
 * Binds AudioInfo items to rows of label_sound_item_layout for a ListView. getView reuses a holder
 * kept in the row's tag, sets the title and introduction, and shows the read count as the sum of
 * two counters. It hands the cover to the shared BookImageLoader together with one display config
 * built in the constructor. Items are added through addItems or appendFromResponses and removed
 * with clear; none of these notifies the list, so the caller has to call notifyDataSetChanged
 * afterwards.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.net.response.AudioInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Audio rows of a channel or an author: cover, title, introduction and the read, collect and
 * comment counts. A count of 0 is shown blank.
 */
public class AudioAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AudioInfo> items;
	/**
	 * Built once per adapter and reused for every row, so a cover shows subject_default_image both
	 * while loading and after a failed load.
	 */
	private BitmapDisplayConfig displayConfig;

	public AudioAdapter(Context context) {
		this.context = context;
		items = new ArrayList<AudioInfo>();
		Resources resources = this.context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.subject_default_image));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.subject_default_image));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/** Returns null for a position at or past the end. */
	@Override
	public Object getItem(int position) {
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AudioViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.label_sound_item_layout, parent, false);
			holder = new AudioViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (AudioViewHolder) convertView.getTag();
		}
		// Indexed directly, so unlike getItem this needs a position inside the list.
		AudioInfo item = items.get(position);
		holder.title.setText(item.getTitle());
		holder.introduce.setText(item.getIntroduce());
		// Null counters count as 0; for example a reader count of 120 and a manual count of null
		// show 120, while two nulls or two zeros leave the text blank.
		int readCount = count(item.getReaderCount()) + count(item.getManualReaderCount());
		holder.readNum.setText(readCount != 0 ? String.valueOf(readCount) : "");
		// The test goes through count so that a null value gives a blank text instead of "null"; a
		// non-zero value is shown as its plain number.
		holder.collectNum.setText(count(item.getCollectNum()) != 0 ? String.valueOf(item.getCollectNum()) : "");
		holder.commentNum.setText(count(item.getCommentNum()) != 0 ? String.valueOf(item.getCommentNum()) : "");
		// Called on every bind, so a recycled row's image view is handed the current item's
		// picture rather than keeping the old one.
		BookImageLoader.getInstance().displayImageWithConfig(holder.image, item.getArticlePic(), displayConfig);
		return convertView;
	}

	private static int count(Integer value) {
		// Unboxes a nullable counter with null read as 0, so the sums and the tests in getView
		// cannot throw on a missing value.
		return value == null ? 0 : value.intValue();
	}

	public void clear() {
		// The rows already on screen stay until notifyDataSetChanged.
		items.clear();
	}

	/** Appends without notifying the list; the caller calls notifyDataSetChanged. */
	public void addItems(ArrayList<AudioInfo> list) {
		items.addAll(list);
	}

	/** Appends an author's audio list, as answered by the author request; a null list adds nothing. */
	public void appendFromResponses(ArrayList<AudioInfo> responses) {
		if (responses != null) {
			// Unlike addItems, this skips a null list instead of passing it to addAll.
			items.addAll(responses);
		}
	}

	private class AudioViewHolder {
		@ViewInject(R.id.sound_image)
		ImageView image;
		@ViewInject(value = R.id.sound_title, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView title;
		@ViewInject(value = R.id.sound_introduce, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView introduce;
		@ViewInject(value = R.id.sound_collect_num, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView collectNum;
		@ViewInject(value = R.id.sound_read_num, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView readNum;
		@ViewInject(value = R.id.sound_comment_num, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView commentNum;
	}
}
