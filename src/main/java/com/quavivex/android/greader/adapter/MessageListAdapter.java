package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.UserMessage;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {
	private Context context;
	private List<UserMessage> messages;

	public MessageListAdapter(Context context, List<UserMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public UserMessage getMessage(int position) {
		// A null list gives null; an out-of-range position still throws from List.get.
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			holder = new MessageViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.message_list_item_lay, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	private void bindView(final int position, final MessageViewHolder holder) {
		UserMessage message = getMessage(position);
		if (message != null) {
			// isMine is true when someone other than the current user sent the message. The
			// avatar, name and level then show the other party: the sender fields when isMine,
			// otherwise the recipient fields.
			boolean isMine = isMine(message.getFromUserId());
			loadAvatar(holder.avatar, isMine ? message.getFromUserPhotoUrl()
					: message.getUserPhotoUrl());
			holder.userName.setText(isMine ? message.getFromUserName() : message.getUserName());
			holder.content.setText(message.getContent());
			if (message.getIsRead() == 0 && isMine) {// 当是未读并且是别人@自己时,需要显示,否则隐藏
				holder.unreadDot.setVisibility(View.VISIBLE);
			} else {
				holder.unreadDot.setVisibility(View.GONE);
			}
			// When isSameDay matches the create time against the current time, only its time
			// part is shown; otherwise getCreateTimeShow is used.
			if (DateUtil.isSameDay(DateUtil.getCurrentTimeStyle1(),
					message.getCreateTime())) {
				holder.time.setText(DateUtil.getTimePart(message
						.getCreateTime()));
			} else {
				holder.time.setText(message.getCreateTimeShow());
			}
			// The level uses getTotalScore for own messages and getFromTotalScore for others',
			// matching the name and avatar above.
			holder.levelIcon.setTag(message);
			if (!isMine) {
				LabelManager.getInstance().getLabelResourceAsync(
						message.getTotalScore(),
						new LabelManager.OnLabelResultListener() {
							@Override
							public void onResult(int imageId) {
								// The icon changes only when imageId > 0 and the row still shows
								// this message; otherwise the recycled row keeps its previous image.
								if (imageId > 0 && holder.levelIcon.getTag() == message) {
									holder.levelIcon.setImageResource(imageId);
								}
							}
						});
			} else {
				LabelManager.getInstance().getLabelResourceAsync(
						message.getFromTotalScore(),
						new LabelManager.OnLabelResultListener() {
							@Override
							public void onResult(int imageId) {
								if (imageId > 0 && holder.levelIcon.getTag() == message) {
									holder.levelIcon.setImageResource(imageId);
								}
							}
						});
			}
		}
	}

	/**
	 * 加载头像
	 * @param image
	 * @param profileimage
	 */
	private void loadAvatar(CircleImageView image, String profileimage) {
		// A new config is built on every bind. Both placeholders use the default head portrait.
		BitmapDisplayConfig imageConfig = new BitmapDisplayConfig();
		imageConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.bg_head_portrait_default));
		imageConfig.setLoadFailedDrawable(context.getResources().getDrawable(
				R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(image, profileimage,
				imageConfig);
	}
	
	/**
	 * 是否是别人发给自己的消息(发送者不是当前用户)
	 * @param userId
	 * @return
	 */
	public boolean isMine(Integer userId) {

		// Ids are compared as strings, so userId 42 becomes "42". A null userId becomes "null"
		// through String.valueOf.
		return !(AccountManager.getInstance().getCurrentUserId().equals(String
				.valueOf(userId)));
	}

	private class MessageViewHolder {
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.msg_item_user_name_tv)
		private TextView userName;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.msg_item_time_tv)
		private TextView time;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.msg_item_content_tv)
		private TextView content;
		@ViewInject(R.id.msg_item_head_pic_iv)
		private CircleImageView avatar;
		@ViewInject(R.id.msg_hint_dot_iv)
		private ImageView unreadDot;
		@ViewInject(R.id.mine_iv_level)
		private ImageView levelIcon;
	}
}
