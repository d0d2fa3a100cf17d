/*
 * Fills list rows with activity details, showing a poster, a bold title, and start time and place
 * behind fixed labels. Callers refill the backing list with clearItems and addItems and then
 * refresh the list themselves. getView inflates a row only when none is recycled and keeps a view
 * holder in the row's tag, and bindView writes one item into it.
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
import com.quavivex.android.greader.net.response.ActivityDetail;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class LogiciansInfoSubjectListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ActivityDetail> items;
	/**
	 * The same placeholder drawable covers both the loading state and a failed poster load.
	 */
	private BitmapDisplayConfig displayConfig;
	public LogiciansInfoSubjectListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ActivityDetail>();
		Resources resources = this.context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.subject_default_image));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.subject_default_image));
	}
	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null, and bindView would then fail on the null item.
		return position < getCount() ? items.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder holder = null;
		// Injection runs only for a freshly inflated row; reused rows get their holder back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.logicians_subject_item_layout_2, parent, false);
			holder = new SubjectViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubjectViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	public void clearItems() {
		items.clear();
	}
	private void bindView(SubjectViewHolder holder,int position){
		ActivityDetail item = (ActivityDetail)getItem(position);
		holder.title.setText(item.getTitle());
		// Fake bold draws the title bold through its paint without needing a bold typeface.
		holder.title.getPaint().setFakeBoldText(true);
		// The start time and address are appended to fixed labels, so a null value appears as the
		// text "null".
		holder.time.setText("活动开始："+item.getStartTime());
		holder.address.setText("活动地点："+item.getAddress());
		BookImageLoader.getInstance().displayImageWithConfig(holder.cover,item.getPosterUrl(),displayConfig);
	}
	/**
	 * Adding or clearing items does not notify the list; the caller must call
	 * notifyDataSetChanged.
	 */
	public void addItems(ArrayList<ActivityDetail> items) {
		this.items.addAll(items);
	}
	/**
	 * ViewUtils.inject binds each field to its annotated id, and the text views also get the named
	 * typeface.
	 */
	private class SubjectViewHolder {
		@ViewInject(R.id.logicians_subject_iv_cover)
		ImageView cover;
		@ViewInject(R.id.logicians_subject_iv_complete_tip)
		ImageView completeTip;
		@ViewInject(value = R.id.logicians_subject_tv_title, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView title;
		@ViewInject(value = R.id.logicians_subject_tv_time, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView time;
		@ViewInject(value = R.id.logicians_subject_tv_address, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView address;
	}

}
