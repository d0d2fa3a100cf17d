/*
 * List adapter for resource entries. addItems appends to the backing list, and getView inflates a
 * row only when no recycled view is given, caching the injected child views in a TagViewHolder set
 * as the row's tag. bindView then fills the texts and, by resource type and extra value, chooses
 * which of the play button, loading spinner and cover background are visible.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.ResourceInfo2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 标签界面Adapter
 */
public class TagViewOneListAdapter extends BaseAdapter {
	
	Context context;
	/**文章列表*/
	private ArrayList<ResourceInfo2> items;
	
	public TagViewOneListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ResourceInfo2>();
	}
	
	@Override
	public int getCount() {
		// Same value as items.size(); an empty list gives 0.
		return items.size() > 0 ? items.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ResourceInfo2 getEntry(int position){
		// Positions at or past the end give null; a negative position still reaches items.get and
		// throws.
		return position < getCount() ? items.get(position) : null;
	}
	
	/**
	 * Appends to the existing entries; the caller must call notifyDataSetChanged for the list to
	 * redraw, and a null list throws.
	 */
	public void addItems(ArrayList<ResourceInfo2> items){
		this.items.addAll(items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.tag_type_one_layout, parent, false);
			holder = new TagViewHolder();
			// ViewUtils.inject fills the holder's @ViewInject fields from this row, applying the
			// typeface named in each annotation.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	
	private void bindView(TagViewHolder holder, int position){
		ResourceInfo2 articleInfo = getEntry(position);
		holder.title.setText(articleInfo.getResourceName());
		// The read count is always shown, even when it is 0, while the collect and comment counts
		// go through formatCount, which blanks a zero.
		holder.readNum.setText(articleInfo.getReaderCount()+"");
		holder.collectNum.setText(formatCount(articleInfo.getCollectNum()));
		holder.commentCount.setText(formatCount(articleInfo.getCommentCount()));
		holder.introduce.setText(articleInfo.getIntroduce());
		
		// Type 1 (article) hides all three media views. Type 2 (audio) shows the cover background
		// and picks the control from the extra value: 1 shows the pause drawable, 0 the play
		// drawable, 2 the spinner. Other types or extra values leave whatever the recycled row
		// showed last.
		if(articleInfo.getResourceType() == 1){//文章
			holder.playButton.setVisibility(View.GONE);
			holder.coverBackground.setVisibility(View.GONE);
			holder.loadingProgress.setVisibility(View.GONE);
		} else if(articleInfo.getResourceType() == 2){//声音
			holder.coverBackground.setVisibility(View.VISIBLE);
			if (articleInfo.getExtraValue() == 1) {//正在播放
				holder.loadingProgress.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.playButton.setImageResource(R.drawable.btn_play_pause);
			} else if (articleInfo.getExtraValue() == 0) {//停止播放
				holder.loadingProgress.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.playButton.setImageResource(R.drawable.btn_main_play);
			}  else if (articleInfo.getExtraValue() == 2) {//加载
				holder.playButton.setVisibility(View.GONE);
				holder.loadingProgress.setVisibility(View.VISIBLE);
			}
			holder.coverBackground.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Zero becomes an empty string so the label shows nothing; any other value, negatives
	 * included, is printed as is, e.g. 12 gives "12".
	 */
	public String formatCount(int count){
		if(count == 0){
			return "";
		}
		return String.valueOf(count);
	}
	
	/**
	 * Child views of one row, found once by injection and reused each time the row is recycled;
	 * coverImage is injected but not bound in this adapter.
	 */
	private class TagViewHolder{
		@ViewInject(R.id.item_title_tv)
		TextView title;
		@ViewInject(value=R.id.collectNum_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView collectNum;
		@ViewInject(value=R.id.readNum_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView readNum;
		@ViewInject(value=R.id.commentCount_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView commentCount;
		@ViewInject(value=R.id.item_introduce_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView introduce;
		@ViewInject(R.id.resourcePic_bg_iv)
		ImageView coverBackground;
		@ViewInject(R.id.btn_play_iv)
		ImageView playButton;
		@ViewInject(R.id.wait_progress)
		ProgressBar loadingProgress;
		@ViewInject(R.id.resourcePic_iv)
		ImageView coverImage;
	}

}
