/*
 * Shows a user's replies to questions as comment rows with the book name, content, a formatted
 * creation time, a question icon and a review-status badge. Callers fill the list with addComments
 * and empty it with clear, then refresh it themselves, because neither method calls
 * notifyDataSetChanged. Rows are inflated once and reused through a holder stored as the view's
 * tag.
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
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.response.QuestionReplyResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QuestionCommentAdapter extends BaseAdapter {

	/**
	 * Package-private, so other classes in the adapter package can reach the backing list
	 * directly.
	 */
	ArrayList<QuestionReplyResponse> comments = new ArrayList<QuestionReplyResponse>();
	private Context context;

	public QuestionCommentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public QuestionReplyResponse getComment(int position) {
		// There is no bounds check: a position outside the list throws.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever replies are cleared or inserted before
		// them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentHolder holder = null;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; the injected holder
			// then rides on it as its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout, parent, false);
			holder = new CommentHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	public void clear() {
		// The list is only emptied; the view shows the old rows until the caller notifies it.
		comments.clear();
	}

	public void addComments(List<QuestionReplyResponse> replies) {
		comments.addAll(replies);
	}

	private void bindView(CommentHolder holder, int position) {
		QuestionReplyResponse reply = getComment(position);
		holder.bookNameView.setText(reply.getBookName());
		holder.contentView.setText(reply.getContent());
		// The raw creation time goes through DateUtil before it is shown.
		holder.timeView.setText(DateUtil.getNowDayUseChinese(reply.getCreateTime()));
		holder.typeIconView.setImageResource(R.drawable.icon_question);
		// Status 0 shows the pending-review icon and status 2 shows the failed-review icon. Any
		// other status hides it.
		if (reply.getCheckStatus() == 0) {
			holder.examineIconView.setVisibility(View.VISIBLE);
			holder.examineIconView.setImageResource(R.drawable.icon_daishenhe);
		} else if (reply.getCheckStatus() == 2) {
			holder.examineIconView.setVisibility(View.VISIBLE);
			holder.examineIconView.setImageResource(R.drawable.icon_shenheweitongguo);
		} else {
			holder.examineIconView.setVisibility(View.GONE);
		}
	}

	private class CommentHolder {
		@ViewInject(R.id.square_examine)
		ImageView examineIconView;
		@ViewInject(R.id.book_type_iv)
		ImageView typeIconView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_name_tv)
		TextView bookNameView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.content_tv)
		TextView contentView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_time)
		TextView timeView;
	}
}
