package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Question list in two modes. In attention mode it shows the asker's avatar, name and level.
 * Otherwise, in the user's own list, those are hidden and the audit state and unread dot are
 * shown. A checkbox column can be shown for batch selection.
 */
public class SquareAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<QuestionResponse> items = new ArrayList<QuestionResponse>();
	private BitmapDisplayConfig displayConfig;
	/**
	 * Visibility of every row's checkbox, changed through setCommentVisibility.
	 */
	private int checkVisibility = View.GONE;
	private boolean showUnread = false;
	private boolean isAttention;
	
	public SquareAdapter2(Context context, boolean isAttention){
		this.context = context;
		this.isAttention = isAttention;
		Resources resources = context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.bg_head_portrait_default));
		displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.bg_head_portrait_default));
	}
	
	public void setShowUnread(boolean showUnread) {
		this.showUnread = showUnread;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public QuestionResponse getSquare(int position){
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getSquare(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearItems(){
		items.clear();
	}
	
	/**
	 * Appends without notifying; call notifyDataSetChanged afterwards.
	 */
	public void addItems(List<QuestionResponse> items){
		this.items.addAll(items);
	}
	
	/**
	 * Raises the view count locally by one and redraws the list.
	 */
	public void addEyeCount(int position){
		items.get(position).setReadCount(items.get(position).getReadCount() + 1);
		notifyDataSetChanged();
	}
	
	public void setCommentVisibility(int commentVisibility)
	{
		this.checkVisibility = commentVisibility;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SquareHolder holder;
		if(convertView == null){
			if (isAttention)
				convertView = LayoutInflater.from(context).inflate(R.layout.square_attention_item, parent, false);
			else
				convertView = LayoutInflater.from(context).inflate(R.layout.my_square_item, parent, false);
			holder = new SquareHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (SquareHolder)convertView.getTag();
		}
		bindSquare(holder, position);
		return convertView;
	}
	
	private void bindSquare(final SquareHolder holder, int position) {
		final QuestionResponse item = getSquare(position);
		
		if (!isAttention) 
		{
			holder.headPicLayout.setVisibility(View.GONE);
			holder.headPic.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
			holder.levelIcon.setVisibility(View.GONE);
			// Questions not yet approved have their read count set to 0 on the item itself, so the
			// eye count shows 0.
			if (item.getAuditState() == 2)// 审核未通过
			{
				holder.examineIcon.setBackgroundResource(R.drawable.icon_shenheweitongguo);
				holder.examineIcon.setVisibility(View.VISIBLE);
				item.setReadCount(0);
			}
			else if (item.getAuditState() == 0)// 待审核
			{
				holder.examineIcon.setBackgroundResource(R.drawable.icon_daishenhe);
				holder.examineIcon.setVisibility(View.VISIBLE);
				item.setReadCount(0);
			}
			else
				holder.examineIcon.setVisibility(View.GONE);
			// The red dot appears only when unread display is on and the question has unread
			// replies.
			if (showUnread)
			{
				if (item.getUnReadNum() > 0)
					holder.redDot.setVisibility(View.VISIBLE);
				else
					holder.redDot.setVisibility(View.GONE);
			}
			else
				holder.redDot.setVisibility(View.GONE);
		}
		
		holder.itemCheckBox.setVisibility(checkVisibility);
		if(item.isSelected())
			holder.itemCheckBox.setChecked(true);
		else
			holder.itemCheckBox.setChecked(false);
		// Comment icon colour by count: 0 or less is gray, 1 to 99 yellow, 100 or more red.
		if (item.getCommentNum() <= 0)
			holder.commentIcon.setBackgroundResource(R.drawable.icon_comment_gray);
		else if (item.getCommentNum() >= 100)
			holder.commentIcon.setBackgroundResource(R.drawable.icon_comment_red);
		else
			holder.commentIcon.setBackgroundResource(R.drawable.icon_comment_yellow);
		holder.commentNum.setText(""+item.getCommentNum());
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		holder.name.setText(item.getUserName());
		// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm" out of a full timestamp; the time
		// string must be at least 16 characters long.
		holder.time.setText(item.getCreateTime().substring(0, 16));
		holder.eyeNum.setText(""+item.getReadCount());
		BookImageLoader.getInstance().displayImageWithConfig(holder.headPic, item.getUserHeadPic(), displayConfig);
		
		// A result of 0 or less leaves the level icon unchanged.
		holder.levelIcon.setTag(item);
		LabelManager.getInstance().getLabelResourceAsync(item.getTotalScore(), new LabelManager.OnLabelResultListener() {
			@Override
			public void onResult(int result) {
				if (result > 0 && holder.levelIcon.getTag() == item) {
					holder.levelIcon.setImageResource(result);
				}
			}
		});
	}
	
	public void selectAll(boolean selectState)
	{
		for (QuestionResponse item : items) 
			item.setSelected(selectState);
		notifyDataSetChanged();
	}
	
	/**
	 * Joins the selected ids with commas, e.g. ids 3 and 7 give "3,7"; returns null when nothing
	 * is selected.
	 */
	public String getSelectedIds()
	{
		StringBuffer temp = new StringBuffer();
		for (QuestionResponse item : items) 
			if (item.isSelected())
				temp.append(item.getId()+",");
		String ids = temp.toString();
		return ids.length() > 0 ? ids.substring(0, ids.length()-1) : null;
	}
	
	public void removeSelected()
	{
		// Removing through the iterator avoids ConcurrentModificationException while looping.
		for( Iterator<QuestionResponse> ite = items.iterator(); ite.hasNext();)
			if(ite.next().isSelected())
				ite.remove();
		notifyDataSetChanged();
	}
	
	/**
	 * Sets one row's selection and redraws.
	 */
	public void setItemChecked(int position, boolean checked)
	{
		items.get(position).setSelected(checked);
		notifyDataSetChanged();
	}
	
	class SquareHolder{
		// 发起提问的用户头像，我的界面不用显示
		@ViewInject(R.id.comment_item_head_pic_rl)
		RelativeLayout headPicLayout;
		/** 用户头像 */
		@ViewInject(R.id.square_bg_head)
		CircleImageView headPic;

		/** 等级信息 */
		@ViewInject(R.id.mine_iv_level)
		ImageView levelIcon;
		
		/** 评论Icon */
		@ViewInject(R.id.icon_comment)
		ImageView commentIcon;
		
		/** 审核状态(0：待审核，2：未通过审核) */
		@ViewInject(R.id.square_examine)
		ImageView examineIcon;
		
		/** 未读数大于0时显示红点 */
		@ViewInject(R.id.red_dot)
		ImageView redDot;

		/** 评论数 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_comment_num)
		TextView commentNum;

		/** 标题 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_title)
		TextView title;

		/** 内容 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_content)
		TextView content;

		/** 昵称 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_name)
		TextView name;

		/** 时间 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_time)
		TextView time;

		/** 浏览数 */
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.square_eye_num)
		TextView eyeNum;
		
		@ViewInject(R.id.item_cb)
		private CheckBox itemCheckBox;
	}

}
