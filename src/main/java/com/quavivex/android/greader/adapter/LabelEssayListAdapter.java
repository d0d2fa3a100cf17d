/*
 * Fills list rows with short-essay resources, showing a cover, title, introduction and read,
 * collect and comment counts, with no click handling. Callers refill the backing list with
 * clearItems and addItems and then refresh it themselves, and getView reuses rows through a view
 * holder kept in each row's tag.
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
import com.quavivex.android.greader.net.response.ResourceResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 短文Fragment列表
 */
public class LabelEssayListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ResourceResponse> items;
	private BitmapDisplayConfig displayConfig;
	
	public LabelEssayListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ResourceResponse>();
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
		return getEssay(position);
	}

	public ResourceResponse getEssay(int position) {
		// Positions at or past the end give null, and bindView would then fail on that null item.
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EssayViewHolder holder = null;
		// Views are looked up and injected only when a row is inflated; reused rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.label_essay_item_layout, parent, false);
			holder = new EssayViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (EssayViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	private void bindView(EssayViewHolder holder,final int position) {
		final ResourceResponse item;
		
		item = getEssay(position);
		holder.title.setText(item.getResourceName());
		holder.introduce.setText(item.getIntroduce());

		// The shown read figure adds the manual reader count, but only when the reader count is
		// nonzero, e.g. 7 and 2 show "9", while 0 and 4 leave the field empty.
		if (Integer.parseInt(String.valueOf(item.getReaderCount())) != 0) {
			holder.readNum.setText(item.getReaderCount()+ item.getManualReaderCount() + "");
		} else {
			holder.readNum.setText("");
		}
		// 收藏量
		if (Integer.parseInt(String.valueOf(item.getCollectNum())) != 0) {
			holder.collectNum.setText(item.getCollectNum() + "");
		} else {
			holder.collectNum.setText("");
		}
		// 评论量
		if (Integer.parseInt(String.valueOf(item.getCommentCount())) != 0) {
			holder.commentNum.setText(item.getCommentCount() + "");
		} else {
			holder.commentNum.setText("");
		}
		// The cover loads through the shared loader with the placeholder config set up in the
		// constructor.
		BookImageLoader.getInstance().displayImageWithConfig(holder.image,item.getResourcePic(),displayConfig);
		
	}
	/**
	 * Clearing or adding items does not notify the list; the caller calls notifyDataSetChanged.
	 */
	public void clearItems() {
		items.clear();
	}
	public void addItems(List<ResourceResponse> list) {
		items.addAll(list);
	}

	/**
	 * The fields are filled by ViewUtils.inject from the annotated ids, and the text views get the
	 * typeface named in the annotation.
	 */
	private class EssayViewHolder {
		// 封面
		@ViewInject(R.id.essay_image)
		ImageView image;
		// 标题
		@ViewInject(value = R.id.essay_title, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView title;
		//简介
		@ViewInject(value = R.id.essay_introduce, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView introduce;
		// 收藏量
		@ViewInject(value = R.id.essay_collect_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView collectNum;
		// 阅读量
		@ViewInject(value = R.id.essay_read_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView readNum;
		// 评论量
		@ViewInject(value = R.id.essay_comment_num, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView commentNum;
	}
}
