/*
 * Shows a list of comments on short articles, audio and books. getView builds a CommentViewHolder
 * once per recycled row and attaches the fold listeners there, while bindView refills the row each
 * time and stores the current position in the holder; the ellipsize listener, the fold toggle and
 * the async level lookup all use that position to find the comment. The fold state lives on the
 * comment's status (1 expanded, 2 collapsed), so a recycled row gets it back after rebinding. A
 * praise tap updates the row and the comment at once and sends the like request on a background
 * task.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.CommentInfo;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.OtherPersonActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.EllipsizingTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.task.PriorityAsyncTask;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for each row's content container, whose tag is the
 * row's holder.
 */
public class WonderfulCommentListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	
	private Context context;
    /** 评论集合*/
	private ArrayList<CommentInfo> items;
	/** 书籍/声音/短文的封面*/
	private BitmapDisplayConfig coverConfig;
	/** 用户头像*/
	private BitmapDisplayConfig avatarConfig;

	public WonderfulCommentListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<CommentInfo>();
		
		Resources res = this.context.getResources();
		coverConfig = new BitmapDisplayConfig();
		coverConfig.setLoadingDrawable(res.getDrawable(R.drawable.book_default));
		coverConfig.setLoadFailedDrawable(res.getDrawable(R.drawable.book_default));
		
		avatarConfig = new BitmapDisplayConfig();
		avatarConfig.setLoadingDrawable(this.context.getResources().getDrawable(R.drawable.bg_head_portrait_default));
		avatarConfig.setLoadFailedDrawable(this.context.getResources().getDrawable(R.drawable.bg_head_portrait_default));
	}

	/**
	 * Empties the list without notifying; the caller has to refresh the view.
	 */
	public void clearItems() {
		items.clear();
	}
	
	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public CommentInfo getComment(int position) {
		// Null for positions at or past the end; a negative position throws from items.get.
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wonderful_comment_item_layout, parent, false);
			holder = new CommentViewHolder();
			ViewUtils.inject(holder, convertView);
			// These listeners are attached only when the row is inflated. The holder is put in the
			// container's and the ellipsizing view's tags so onClick and ellipsizeListener can
			// reach it.
			holder.contentContainer.setOnClickListener(this);
			holder.contentContainer.setTag(holder);
			holder.ellipsizeText.setTag(holder);
			holder.ellipsizeText.setOnEllipsizeListener(ellipsizeListener);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	
	private void bindView(final CommentViewHolder holder, int position) {
		final CommentInfo comment = getComment(position);
		// Updated on every bind, because recycled rows move to new positions and the callbacks
		// below read it later.
		holder.position = position;
		holder.nickname.setText(comment.getUserName());
		holder.contentText.setText(comment.getContent());
		// Each bind starts collapsed with the fold button hidden; ellipsizeListener decides
		// afterwards whether to show the button and restore the saved status.
		holder.contentText.setVisibility(View.GONE);
		holder.ellipsizeText.setText(comment.getContent());
		holder.ellipsizeText.setVisibility(View.VISIBLE);
		holder.foldButton.setVisibility(View.GONE);
		holder.time.setText(comment.getCreateTime());
		holder.contentTitle.setText(comment.getObjName());
		final ViewGroup.LayoutParams imgParams = holder.coverImage.getLayoutParams();
		// Only types 1, 2 and 3 reset the source label, rating, read count and cover size; any
		// other type keeps the values the recycled row had.
		switch (comment.getObjType()) {
		//评论类型：1、短文；2、有声读物；3、图书
		case 1://短文
			holder.formType.setText("评论来自"+"短文");
			imgParams.width = context.getResources().getDimensionPixelOffset(R.dimen.size_80dip);
			imgParams.height = context.getResources().getDimensionPixelOffset(R.dimen.size_78dip);
			holder.ratingBar.setVisibility(View.GONE);
			holder.clickCount.setText(comment.getReaderCount()+"人阅读");
			holder.clickCount.setVisibility(View.VISIBLE);
			break;
		case 2://声音
			holder.formType.setText("评论来自"+"声音");
			imgParams.width = context.getResources().getDimensionPixelOffset(R.dimen.size_80dip);
			imgParams.height = context.getResources().getDimensionPixelOffset(R.dimen.size_78dip);
			holder.ratingBar.setVisibility(View.GONE);
			// Audio hides the read count when it is 0, whereas articles and books always show it.
			if(comment.getReaderCount() > 0){
				holder.clickCount.setText(comment.getReaderCount()+"人阅读");
				holder.clickCount.setVisibility(View.VISIBLE);
			} else {
				holder.clickCount.setVisibility(View.GONE);
			}
			break;
		case 3://书籍
			holder.formType.setText("评论来自"+"书籍");
			imgParams.width = context.getResources().getDimensionPixelOffset(R.dimen.size_76dip);
			imgParams.height = context.getResources().getDimensionPixelOffset(R.dimen.size_100dip);
			// The star level is halved for the bar, so a level of 7 shows 3.5 stars; it must be
			// non-null for book comments.
			holder.ratingBar.setRating((comment.getStarLevel().floatValue() / 2f));
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.clickCount.setText(comment.getReaderCount()+"人阅读");
			holder.clickCount.setVisibility(View.VISIBLE);
			break;
		default:break;
		}
		// The same params object was edited above, and setting it back makes the cover pick up the
		// new size.
		holder.coverImage.setLayoutParams(imgParams);
		holder.coverImage.setOnClickListener(createContentClickListener(comment));
		holder.formTypeContainer.setOnClickListener(createContentClickListener(comment));
		// A null praise flag counts as not praised.
		if(comment.getZanFlg() != null && comment.getZanFlg()){
			holder.praiseButton.setSelected(true);
		}else{
			holder.praiseButton.setSelected(false);
		}
		// The support count must be non-null here, since toString is called on it.
		holder.numberCount.setText(comment.getSupportNum().toString());
		// The praise button carries the count TextView as its tag, so its click listener can
		// update the number without the holder.
		holder.praiseButton.setTag(holder.numberCount);
		holder.praiseButton.setOnClickListener(createPraiseListener(comment));
		
		BookImageLoader.getInstance().displayImageWithConfig(holder.avatar, comment.getUserPhotoUrl(), avatarConfig);
        /** 内容封面*/
		BookImageLoader.getInstance().displayImageWithConfig(holder.coverImage, comment.getObjPicUrl(), coverConfig);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user id is parsed as an int, so a non-numeric id throws
				// NumberFormatException on tap.
				OtherPersonActivity.open(context, Integer.parseInt(comment.getUserId()));
			}
		});
		// Clears the icon before the async lookup so a recycled row does not keep showing the
		// previous comment's level.
		holder.levelIcon.setImageDrawable(null);
		final int boundPosition = position;
		LabelManager.getInstance().getLabelResourceAsync(comment.getTotalScore(), new LabelManager.OnLabelResultListener() {
			@Override
			public void onResult(int i) {
				// Only a positive resource id is applied to the level icon, and only while the row
				// still shows the same position.
				if(i > 0 && holder.position == boundPosition){
					holder.levelIcon.setImageResource(i);
				}
			}
		});
	}

    /**
     * 添加"点赞"监听
     */
	private android.view.View.OnClickListener createPraiseListener(final CommentInfo comment){
		// A tap on an unselected button sends the like, selects the button and raises the shown
		// count by one, e.g. 4 becomes 5, without waiting for the request. A selected button
		// ignores taps, so the same comment is not liked twice from this row.
		return new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView praiseButton = (ImageView) v;
				if(!praiseButton.isSelected()){
					TextView tv = (TextView) praiseButton.getTag();
					sendPraise(comment.getCommentId());
					praiseButton.setSelected(true);
					tv.setText(String.valueOf(comment.getSupportNum()+1));
					comment.setSupportNum(comment.getSupportNum()+1);
					comment.setZanFlg(true);
				}
			}
		};
	}
	
    /**
     * "评论来自"的内容监听
     */
	private android.view.View.OnClickListener createContentClickListener(final CommentInfo comment){
		// Opens the prose reader for type 1, audio info for type 2 and book info for type 3, each
		// with the object id as a string; other types do nothing. The object id must be non-null.
		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (comment.getObjType()) {
				case 1:
					ProseReaderActivity.open(context, comment.getObjId().toString());
					break;
				case 2:
					AudioBookInfoActivity.open(context, comment.getObjId().toString());
					break;
				case 3:
					BookInfoActivity.open(context, comment.getObjId().toString());
					break;
				default:break;
				}
			}
		};
	}
	
	/**
	 * Called by the ellipsizing view with whether the text had to be cut. When it was cut, the
	 * fold button appears and the saved status is applied: 1 shows the full text, 2 the shortened
	 * one, and any other value is first set to 2. When it was not cut, the button stays hidden and
	 * only the shortened view shows.
	 */
	private EllipsizingTextView.OnEllipsizeListener ellipsizeListener = new EllipsizingTextView.OnEllipsizeListener() {
		
		@Override
		public void onEllipsize(boolean ellipsized, EllipsizingTextView textView) {
			CommentViewHolder holder = (CommentViewHolder) textView.getTag();
			if(holder != null){
				if(ellipsized){
					CommentInfo comment = getComment(holder.position);
					holder.foldButton.setVisibility(View.VISIBLE);
					if(comment.getStatus() == 1){
						holder.foldButton.setSelected(true);
						holder.contentText.setVisibility(View.VISIBLE);
						holder.ellipsizeText.setVisibility(View.GONE);
					} else if(comment.getStatus() == 2){
						holder.foldButton.setSelected(false);
						holder.contentText.setVisibility(View.GONE);
						holder.ellipsizeText.setVisibility(View.VISIBLE);
					} else {
						holder.foldButton.setSelected(false);
						comment.setStatus(2);
						holder.contentText.setVisibility(View.GONE);
						holder.ellipsizeText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.foldButton.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
					holder.ellipsizeText.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * Sends the like for the current user on a background task; an ApiException is only printed,
	 * and nothing reports back to the row.
	 */
	private void sendPraise(final String commentId){
		new PriorityAsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					GreaderApiClient.getInstance().saveCommentLike(commentId,AccountManager.getInstance().getCurrentUserId()
							,0);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

    /**
     * 添加评论列表的数据
     * @param addItems
     */
	public void addItems(ArrayList<CommentInfo> addItems) {
		// Appends to the current comments; the caller has to notify the list to redraw.
		items.addAll(addItems);
	}

	/**
	 * Row views found by injection plus the position the row is currently bound to.
	 */
	private class CommentViewHolder {
		/** Item界面的位置*/
		int position;
		/** 评论用户头像*/
		@ViewInject(R.id.wonderful_comment_item_head_pic_iv)
		CircleImageView avatar;
		/**用户等级*/
		@ViewInject(R.id.mine_iv_level)
		ImageView levelIcon;
		/** 点赞按钮*/
		@ViewInject(R.id.wonderful_comment_item_praise_iv)
		ImageView praiseButton;
		/** 内容封面*/
		@ViewInject(R.id.wonderful_comment_content_cover_iv)
		ImageView coverImage;
		/** 评论用户名*/
		@ViewInject(value=R.id.wonderful_comment_user_nike_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView nickname;
		/** 评论内容*/
		@ViewInject(value=R.id.wonderful_comment_user_content_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView contentText;
        /** 评论内容（省略显示）*/
		@ViewInject(value=R.id.comment_ellipse_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		EllipsizingTextView ellipsizeText;
        /**内容是否有折叠*/
		@ViewInject(R.id.content_fold_iv)
		ImageView foldButton;
        /** 评论内容的容器*/
		@ViewInject(R.id.comment_content_ll)
		View contentContainer;
		/** 评论时间*/
		@ViewInject(value=R.id.wonderful_comment_time_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView time;
		/** 点赞数量*/
		@ViewInject(value=R.id.wonderful_comment_item_number_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView numberCount;
		/** 评论来自 比如(书籍/短文/声音)*/
		@ViewInject(value=R.id.wonderful_comment_form_type_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView formType;
		/** 评论来自的标题*/
		@ViewInject(value=R.id.wonderful_comment_form_content_title_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView contentTitle;
		/** 阅读数量*/
		@ViewInject(value=R.id.wonderful_comment_form_content_click_count_tv,
                typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView clickCount;
		/** 星级评分条(只有书籍才有星级)*/
		@ViewInject(R.id.wonderful_comment_star_rb)
		RatingBar ratingBar;
		/** 评论来自的标题栏*/
		@ViewInject(R.id.wonderful_comment_form_type_rl)
		RelativeLayout formTypeContainer;
	}

	@Override
	public void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder) v.getTag();
		toggleContent(holder);
	}
	
	private void toggleContent(CommentViewHolder holder){
		// Only acts when the fold button is showing, which happens only after ellipsizeListener
		// found the text cut.
		if(holder != null && holder.foldButton.getVisibility() == View.VISIBLE){
			CommentInfo comment = getComment(holder.position);
			// A selected button means the full text is showing, so a tap collapses it and saves
			// status 2; otherwise it expands and saves status 1, which ellipsizeListener restores
			// on the next bind.
			if(holder.foldButton.isSelected()){//折叠
				holder.ellipsizeText.setVisibility(View.VISIBLE);
				holder.contentText.setVisibility(View.GONE);
				holder.foldButton.setSelected(false);
				comment.setStatus(2);
			} else {//展开
				holder.contentText.setVisibility(View.VISIBLE);
				holder.ellipsizeText.setVisibility(View.GONE);
				holder.foldButton.setSelected(true);
				comment.setStatus(1);
			}
		}
	}
	
}
