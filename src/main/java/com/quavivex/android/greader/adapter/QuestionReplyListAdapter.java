/*
 * Lists the replies to a question with collapsible text, a praise button, a level icon and an
 * avatar that opens the replier's page. Each row holds the text twice: an EllipsizingTextView that
 * may truncate it and a plain TextView with the full text. The row click and the ellipsize
 * listener switch between the two, and the choice is stored on the reply through setPosition (1
 * expanded, 2 collapsed) so it survives row recycling. bindView resets every row to the collapsed
 * look; the listener then restores the stored state once the ellipsizing view reports whether it
 * truncated. Praising updates the model and the row at once while QuestionPraiser sends the
 * request.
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
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.quavivex.android.greader.request.QuestionPraiser;
import com.quavivex.android.greader.ui.OtherPersonActivity;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.EllipsizingTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuestionReplyListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private ArrayList<QuestionReplyResponse> replies = new ArrayList<QuestionReplyResponse>();
	private BitmapDisplayConfig imageConfig;
	private QuestionPraiser praiser;
	/**
	 * Shared by all rows; the row's holder is found through the tag that getView puts on the
	 * ellipsizing view, and the reply through holder.position.
	 */
	private EllipsizingTextView.OnEllipsizeListener ellipsizeListener = new EllipsizingTextView.OnEllipsizeListener() {

		@Override
		public void onEllipsize(boolean ellipsized, EllipsizingTextView view) {
			ReplyHolder holder = (ReplyHolder) view.getTag();
			if (holder != null) {
				if (ellipsized) {
					QuestionReplyResponse reply = getReply(holder.position);
					holder.foldIconView.setVisibility(View.VISIBLE);
					// Stored state 1 means the user expanded this reply, so the full text and the
					// selected fold icon are shown.
					if (reply.getPosition() == 1) {
						holder.foldIconView.setSelected(true);
						holder.contentView.setVisibility(View.VISIBLE);
						holder.ellipsizeView.setVisibility(View.GONE);
					} else if (reply.getPosition() == 2) {
						holder.foldIconView.setSelected(false);
						holder.contentView.setVisibility(View.GONE);
						holder.ellipsizeView.setVisibility(View.VISIBLE);
					} else {
						holder.foldIconView.setSelected(false);
						reply.setPosition(2);
						holder.contentView.setVisibility(View.GONE);
						holder.ellipsizeView.setVisibility(View.VISIBLE);
					}
				} else {
					// Text that fits is not truncated, so no fold icon is needed and the
					// ellipsizing view shows all of it.
					holder.foldIconView.setVisibility(View.GONE);
					holder.contentView.setVisibility(View.GONE);
					holder.ellipsizeView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * One loading and failure config is built here and shared by every avatar load.
	 */
	public QuestionReplyListAdapter(Context context) {
		this.context = context;
		Resources resources = this.context.getResources();
		imageConfig = new BitmapDisplayConfig();
		imageConfig.setLoadingDrawable(resources.getDrawable(R.drawable.bg_head_portrait_default));
		imageConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.bg_head_portrait_default));
		praiser = new QuestionPraiser();
	}

	public void addReplies(List<QuestionReplyResponse> replies) {
		// Appends without refreshing; the caller must notify the list.
		this.replies.addAll(replies);
	}

	public void clear() {
		this.replies.clear();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	public QuestionReplyResponse getReply(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_lay, parent, false);
			holder = new ReplyHolder();
			ViewUtils.inject(holder, convertView);

			// The click listener and the holder tags are set once per inflated row; onClick and
			// the ellipsize listener read the holder back from these tags.
			holder.contentLayout.setOnClickListener(this);
			holder.contentLayout.setTag(holder);
			holder.ellipsizeView.setTag(holder);
			holder.ellipsizeView.setOnEllipsizeListener(ellipsizeListener);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	public void bindView(final ReplyHolder holder, final int position) {
		QuestionReplyResponse reply = replies.get(position);
		// Records which reply the row shows now; the level callback, the ellipsize listener and
		// toggleContent all look it up through this.
		holder.position = position;
		// Each bind starts from the collapsed look with the fold icon hidden, and the ellipsize
		// listener adjusts it afterwards.
		holder.dividerView.setVisibility(View.VISIBLE);
		holder.contentView.setText(reply.getContent());
		holder.contentView.setVisibility(View.GONE);
		holder.ellipsizeView.setText(reply.getContent());
		holder.ellipsizeView.setVisibility(View.VISIBLE);
		holder.foldIconView.setVisibility(View.GONE);
		holder.numberView.setText(reply.getZanNum() + "");
		holder.timeView.setText(reply.getCreateTime());
		holder.nameView.setText(reply.getUserName());
		BookImageLoader.getInstance().displayImageWithConfig(holder.headView, reply.getHeadUrl(), imageConfig);
		// Praise states other than 0 and 1 leave the icon's selection as the recycled row had it.
		if (reply.getZanStatus() == 0) {
			holder.praiseIconView.setSelected(false);
		} else if (reply.getZanStatus() == 1) {
			holder.praiseIconView.setSelected(true);
		}

		// The old icon is cleared first, and the callback applies its result only if the row still
		// shows the same position, so a late result for a reused row is dropped.
		holder.levelIconView.setImageDrawable(null);
		LabelManager.getInstance().getLabelResourceAsync(reply.getUserLevel(), new LabelManager.OnLabelResultListener() {

			@Override
			public void onResult(int result) {
				if (result > 0 && holder.position == position) {
					holder.levelIconView.setImageResource(result);
				}
			}
		});

		// New listeners are set on every bind so that they use this bind's position and holder.
		holder.praiseIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuestionReplyResponse reply = replies.get(position);
				// A reply can be praised only once here, with no undo: with 3 praises the row
				// shows 4, and the model is set to status 1 and count 4 so rebinding shows the
				// same.
				if (reply.getZanStatus() == 0) {
					praiser.start(AccountManager.getInstance().getCurrentUserId(), reply.getReplyId(), "add");
					holder.praiseIconView.setSelected(true);
					holder.numberView.setText((reply.getZanNum() + 1) + "");
					reply.setZanStatus(1);
					reply.setZanNum(reply.getZanNum() + 1);
				}
			}
		});

		holder.headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuestionReplyResponse reply = replies.get(position);
				OtherPersonActivity.open(context, reply.getUserId());
			}
		});
	}

	/**
	 * Only the content layout uses this listener, and its tag is the holder.
	 */
	@Override
	public void onClick(View v) {
		toggleContent((ReplyHolder) v.getTag());
	}

	private void toggleContent(ReplyHolder holder) {
		// Toggling happens only when the fold icon is visible, which the ellipsize listener allows
		// only for truncated text.
		if (holder != null && holder.foldIconView.getVisibility() == View.VISIBLE) {
			QuestionReplyResponse reply = getReply(holder.position);
			// A selected fold icon means the row is expanded, so a tap collapses it and stores 2;
			// otherwise it expands and stores 1.
			if (holder.foldIconView.isSelected()) {
				holder.ellipsizeView.setVisibility(View.VISIBLE);
				holder.contentView.setVisibility(View.GONE);
				holder.foldIconView.setSelected(false);
				reply.setPosition(2);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.ellipsizeView.setVisibility(View.GONE);
				holder.foldIconView.setSelected(true);
				reply.setPosition(1);
			}
		}
	}

	/**
	 * Package-private because the public bindView takes it as a parameter.
	 */
	class ReplyHolder {
		private int position;
		@ViewInject(R.id.comment_item_head_pic_iv)
		private CircleImageView headView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_item_user_name_tv)
		private TextView nameView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_item_content_tv)
		private TextView contentView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_ellipse_tv)
		private EllipsizingTextView ellipsizeView;
		@ViewInject(R.id.content_fold_iv)
		private ImageView foldIconView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_item_time_tv)
		private TextView timeView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_item_number_tv)
		private TextView numberView;
		@ViewInject(R.id.comment_item_praise_iv)
		private ImageView praiseIconView;
		@ViewInject(R.id.question_line)
		private View dividerView;
		@ViewInject(R.id.comment_content_ll)
		private View contentLayout;
		@ViewInject(R.id.mine_iv_level)
		private ImageView levelIconView;
	}
}
