/*
 * Shows book comments with the commenter's avatar, name, time, like count, a featured mark and a
 * level icon that loads asynchronously. Long comments start folded. The EllipsizingTextView
 * reports whether it had to cut the text, and the listener then shows a fold icon and picks the
 * folded or full view from the comment's stored index. Tapping the content toggles that state. One
 * click listener serves all rows and finds its row through the CommentItemHolder tagged on each
 * clickable view. A like updates the row and the comment at once and sends the request on a
 * background task.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.BookComment;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.ui.OtherPersonActivity;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.EllipsizingTextView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	
	private List<BookComment> comments;
	private Context context;
	/**
	 * Each clickable view carries the holder as its tag, and holder.position is refreshed on every
	 * bind. That way this shared listener always reaches the comment now shown in the row.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CommentItemHolder holder = (CommentItemHolder) v.getTag();
			switch(v.getId()) {
			case R.id.comment_item_head_pic_iv: {
				int position = holder.position;
				BookComment comment = getCommentAt(position);
				OtherPersonActivity.open(context, comment.getUserId());
				break;
			}
			case R.id.comment_content_ll: {
				toggleContent(holder);
				break;
			}
			case R.id.comment_item_praise_iv: {				
				// A selected praise icon ignores further taps, so a row sends at most one like
				// while it shows as liked. The count, icon and comment fields change before the
				// request finishes, so the new state survives rebinding whatever the request
				// returns.
				if(!holder.praiseIcon.isSelected()){
					int position = holder.position;
					BookComment comment = getCommentAt(position);
					likeComment(comment);
					holder.praiseIcon.setSelected(true);
					holder.likeCount += 1;
					holder.numberText.setText(String.valueOf(holder.likeCount));
					comment.setZanFlg(true);
					comment.setZanNum(holder.likeCount);
				}
				break;
			}
			default:break;
			}
		}
	};

	/**
	 * The comment's index keeps the fold state across rebinds. 1 shows the full text and 2 the cut
	 * text. Any other value, as on first display, is set to 2, so a long comment starts folded.
	 */
	private EllipsizingTextView.OnEllipsizeListener ellipsizeListener = new EllipsizingTextView.OnEllipsizeListener() {
		
		@Override
		public void onEllipsize(boolean isEllipsizd, EllipsizingTextView view) {
			CommentItemHolder holder = (CommentItemHolder) view.getTag();
			if(holder != null) {
				if(isEllipsizd) {
					BookComment comment = getCommentAt(holder.position);
					holder.foldIcon.setVisibility(View.VISIBLE);
					if(comment.getIndex() == 1) {
						holder.foldIcon.setSelected(true);
						holder.contentText.setVisibility(View.VISIBLE);
						holder.ellipsizeText.setVisibility(View.GONE);
					}else if(comment.getIndex() == 2){
						holder.foldIcon.setSelected(false);
						holder.contentText.setVisibility(View.GONE);
						holder.ellipsizeText.setVisibility(View.VISIBLE);
					}else{
						holder.foldIcon.setSelected(false);
						comment.setIndex(2);
						holder.contentText.setVisibility(View.GONE);
						holder.ellipsizeText.setVisibility(View.VISIBLE);
					}
				}else{
					// Text that fits needs no fold control, so only the ellipsizing view stays
					// visible.
					holder.foldIcon.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
					holder.ellipsizeText.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	public CommentListAdapter(Context context, List<BookComment> comments) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getCommentAt(position);
	}

	public BookComment getCommentAt(int position) {
		// Returns null only when the list itself is null.
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemHolder holder = null;
		// Listeners, fonts and starting visibility are set once per inflated view, and a recycled
		// view only gets its data rebound. The holder is tagged on the content layout and
		// ellipsizing view here, and on the praise icon and avatar in bindView.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_lay, parent, false);
			
			holder = new CommentItemHolder();
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.comment_item_head_pic_iv);
			holder.headImage.setOnClickListener(clickListener);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.mine_iv_level);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.comment_item_praise_iv);
			holder.jingIcon = (ImageView)convertView.findViewById(R.id.comment_item_jing_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.comment_item_user_name_tv);
			holder.nameText.setTypeface(BaseActivity.getHanyiFont());
			holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
			holder.contentText.setTypeface(BaseActivity.getHanyiFont());
			holder.contentText.setVisibility(View.GONE);
			holder.ellipsizeText = (EllipsizingTextView) convertView.findViewById(R.id.comment_ellipse_tv);
			holder.ellipsizeText.setTypeface(BaseActivity.getHanyiFont());
			holder.ellipsizeText.setOnEllipsizeListener(ellipsizeListener);
			holder.ellipsizeText.setVisibility(View.VISIBLE);
			holder.ellipsizeText.setTag(holder);
			holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_time_tv);
			holder.timeText.setTypeface(BaseActivity.getHanyiFont());
			holder.numberText = (TextView) convertView.findViewById(R.id.comment_item_number_tv);
			holder.numberText.setTypeface(BaseActivity.getHanyiFont());
			holder.praiseIcon.setOnClickListener(clickListener);
			holder.foldIcon = (ImageView) convertView.findViewById(R.id.content_fold_iv);
			holder.contentLayout = convertView.findViewById(R.id.comment_content_ll);
			holder.contentLayout.setOnClickListener(clickListener);		
			holder.contentLayout.setTag(holder);
			
			convertView.setTag(holder);
		}else{
			holder = (CommentItemHolder) convertView.getTag();
		}
		
		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, CommentItemHolder holder) {
		BookComment item = getCommentAt(position);
		if(holder != null && item != null) {
			// Every bind resets the row to the folded default with the fold icon hidden. The
			// ellipsize listener then reveals the icon and restores the stored fold state if the
			// text was cut.
			holder.likeCount = item.getZanNum();
			holder.position = position;
			loadHeadImage(holder.headImage, item.getUserHeadUrl());
			holder.nameText.setText(item.getUserName());
			holder.ellipsizeText.setText(item.getContent());
			holder.ellipsizeText.setVisibility(View.VISIBLE);
			holder.contentText.setText(item.getContent());
			holder.contentText.setVisibility(View.GONE);
			holder.foldIcon.setVisibility(View.GONE);
			holder.timeText.setText(item.getCreateTime());
			holder.numberText.setText(String.valueOf(item.getZanNum()));
			if(item.getZanFlg() != null && item.getZanFlg()){
				holder.praiseIcon.setSelected(true);
			}else{
				holder.praiseIcon.setSelected(false);
			}
			if(item.getPerfectFlg() != null && item.getPerfectFlg()){
				holder.jingIcon.setVisibility(View.VISIBLE);
			}else{
				holder.jingIcon.setVisibility(View.GONE);
			}
			holder.praiseIcon.setTag(holder);
			holder.headImage.setTag(holder);
			// The item is tagged on the level icon so the async label result is applied only if
			// this recycled row still shows the same comment when it arrives. A result of zero or
			// less leaves the icon unchanged.
			holder.levelIcon.setTag(item);
			LabelManager.getInstance().getLabelResourceAsync(item.getTotalScore(), new LabelManager.OnLabelResultListener() {
				
				@Override
				public void onResult(int resourceId) {
					if(resourceId >0 && holder.levelIcon.getTag() == item) {
						holder.levelIcon.setImageResource(resourceId);
					}
				}
			});
		}
	}
	
	private void loadHeadImage(CircleImageView head, String url) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The default portrait covers both the loading state and a failed download.
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.bg_head_portrait_default));
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(head, url, config);
	}

	private void toggleContent(CommentItemHolder holder) {
		if(holder != null) {
			// Toggling works only while the fold icon is shown, meaning the text was cut. The new
			// state is written to the comment's index so the ellipsize listener restores it after
			// scrolling.
			if(holder.foldIcon.getVisibility() == View.VISIBLE) {
				BookComment comment = getCommentAt(holder.position);
				if(holder.foldIcon.isSelected()) {
					holder.ellipsizeText.setVisibility(View.VISIBLE);
					holder.contentText.setVisibility(View.GONE);
					holder.foldIcon.setSelected(false);
					comment.setIndex(2);
				} else {
					holder.contentText.setVisibility(View.VISIBLE);
					holder.ellipsizeText.setVisibility(View.GONE);
					holder.foldIcon.setSelected(true);
					comment.setIndex(1);
				}
			}
		}
	}
	
	/**   
	 * 表扬评论
	 */
	private void likeComment(final BookComment comment){
		
		PriorityAsyncTask<?, ?, ?> likeTask = new PriorityAsyncTask<Object, Object, Void>(){

			@Override
			protected Void doInBackground(Object... params) {
				// Runs off the main thread. An ApiException is only printed, and the row keeps the
				// like it already shows.
				try {
					GreaderApiClient.getInstance().saveCommentLike(String.valueOf(comment.getCommentId()), getUserId(), 0);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				return null;
			}
			
		};
		likeTask.execute();
	}
	
	private String getUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}
	
	private class CommentItemHolder {
		private CircleImageView headImage;
		private TextView nameText;
		private TextView contentText;
		private TextView timeText;
		private TextView numberText;
		private EllipsizingTextView ellipsizeText;
		private ImageView praiseIcon;
		private ImageView foldIcon;
		private ImageView jingIcon;
		private ImageView levelIcon;
		private View contentLayout;
		
		/**
		 * Row index from the last bind, read by the click and ellipsize listeners to find the
		 * comment.
		 */
		private int position;
		/**
		 * Copy of the comment's like count, raised by one on each accepted like tap and written
		 * back to the comment.
		 */
		private int likeCount;
	}
	

}
