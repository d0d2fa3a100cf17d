/*
 * Feeds a list with the messages of one chat session held in a UserScoreInfo2, showing each
 * message as a sent bubble, a received bubble or a time row. getView asks getItemViewType which of
 * the three layouts a row needs, inflates it once, fills a matching holder through
 * ViewUtils.inject and keeps the holder as the view's tag; bindItem then passes the row to the
 * bind method for that type. Sent rows take their avatar and level from the session's own user
 * fields, and received rows take them from the friend fields. LabelManager delivers the level icon
 * later through a callback. Until setSession is called the list is empty.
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
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.MessageInfo;
import com.quavivex.android.greader.net.response.UserScoreInfo2;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PrivateChatMsgListAdapter extends BaseAdapter {

	private static final int VIEW_TYPE_SEND = 1;
	private static final int VIEW_TYPE_RECEIVE = 2;
	private static final int VIEW_TYPE_TIME = 3;

	private UserScoreInfo2 session;
	private Context context;

	public PrivateChatMsgListAdapter(Context context) {
		this.context = context;
	}

	public void setSession(UserScoreInfo2 session) {
		this.session = session;
	}

	public UserScoreInfo2 getSession() {
		return session;
	}

	@Override
	public int getCount() {
		// A missing session or message list yields zero rows instead of an exception.
		return session != null && session.getMessageList() != null ? session.getMessageList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageInfo getMessage(int position) {
		// Returns null only when the session or its list is missing; a position outside the list
		// still throws from List.get.
		return session != null && session.getMessageList() != null ? session.getMessageList().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids run in reverse order of position: with 5 messages, position 0 gets id 4 and position
		// 4 gets id 0. With no messages the position itself is returned.
		int count = getCount();
		long id;
		if (count == 0) {
			id = position;
		} else {
			LogUtil.v("--->", "data list index = " + (count - position - 1));
			id = count - position - 1;
		}
		return id;
	}

	@Override
	public int getViewTypeCount() {
		// Types are 1 to 3, plus the 0 that BaseAdapter returns as a fallback, so the count must
		// be at least 4 because the list needs every type below getViewTypeCount.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		MessageInfo message = getMessage(position);
		if (session != null && message != null) {
			// A message with empty content is drawn as a time row, which shows only its send time.
			if (StringUtil.isEmpty(message.getContent())) {
				return VIEW_TYPE_TIME;
			}
			// A message whose sender id equals the session owner's id is drawn on the sending
			// side; any other sender id is drawn as received.
			return session.getUserId().equals(message.getSenderId()) ? VIEW_TYPE_SEND : VIEW_TYPE_RECEIVE;
		}

		// Type 0 is returned when there is no session or message; getView's switch has no case for
		// it.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object holder = null;
		if (convertView == null) {
			switch (type) {
			case VIEW_TYPE_SEND:
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.private_chat_send_msg_layout, parent,
						false);
				holder = new SendMsgHolder();
				break;
			case VIEW_TYPE_RECEIVE:
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.private_chat_receive_msg_layout,
						parent, false);
				holder = new ReceiveMsgHolder();
				break;
			case VIEW_TYPE_TIME:
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.private_chat_msg_send_time_lay,
						parent, false);
				holder = new SendTimeHolder();
				break;
			}
			// A holder is attached only when one of the three layouts was inflated.
			if (holder != null && convertView != null) {
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
		} else {
			// The list hands back only views of the same type, so the tag already holds the holder
			// class that bindItem expects for this type.
			holder = convertView.getTag();
		}
		bindItem(type, position, holder);
		return convertView;
	}

	private void bindItem(int type, int position, Object holder) {
		switch (type) {
		case VIEW_TYPE_SEND:
			bindSendItem(position, holder);
			break;
		case VIEW_TYPE_RECEIVE:
			bindReceiveItem(position, holder);
			break;
		case VIEW_TYPE_TIME:
			bindTimeItem(position, holder);
			break;
		}
	}

	private void bindSendItem(int position, Object holder) {
		MessageInfo info = getMessage(position);
		if (info != null && holder instanceof SendMsgHolder) {
			final SendMsgHolder temp = (SendMsgHolder) holder;
			loadHeadPortrait(temp.headView, session.getUserHeadUrl());
			temp.contentView.setText(info.getContent());
			// The level icon is set when the callback arrives, and only for a positive resource
			// id; any other result leaves whatever icon the row already showed.
			LabelManager.getInstance().getLabelResourceAsync(session.getUserLevel(), new LabelManager.OnLabelResultListener() {

				@Override
				public void onResult(int result) {
					if (result > 0) {
						temp.levelView.setImageResource(result);
					}
				}
			});
		}
	}

	private void bindReceiveItem(int position, Object holder) {
		MessageInfo info = getMessage(position);
		if (info != null && holder instanceof ReceiveMsgHolder) {
			final ReceiveMsgHolder temp = (ReceiveMsgHolder) holder;
			loadHeadPortrait(temp.headView, session.getFriendHeadUrl());
			temp.contentView.setText(info.getContent());
			LabelManager.getInstance().getLabelResourceAsync(session.getFriendLevel(), new LabelManager.OnLabelResultListener() {

				@Override
				public void onResult(int result) {
					if (result > 0) {
						temp.levelView.setImageResource(result);
					}
				}
			});
		}
	}

	private void bindTimeItem(int position, Object holder) {
		MessageInfo info = getMessage(position);
		if (info != null && holder instanceof SendTimeHolder) {
			SendTimeHolder temp = (SendTimeHolder) holder;
			temp.timeView.setText(info.getSendTime());
		}
	}

	/**
	 * Builds a new config on each call so the default portrait is shown both while the image loads
	 * and if it fails.
	 */
	private void loadHeadPortrait(CircleImageView view, String url) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.bg_head_portrait_default));
		config.setLoadFailedDrawable(context.getResources()
				.getDrawable(R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(view, url, config);
	}

	private class SendMsgHolder {
		@ViewInject(R.id.send_item_head_pic_iv)
		private CircleImageView headView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.send_msg_tv)
		private TextView contentView;
		@ViewInject(R.id.mine_iv_level)
		private ImageView levelView;
	}

	private class ReceiveMsgHolder {
		@ViewInject(R.id.receive_item_head_pic_iv)
		private CircleImageView headView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.receive_msg_tv)
		private TextView contentView;
		@ViewInject(R.id.mine_iv_level)
		private ImageView levelView;
	}

	private class SendTimeHolder {
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.send_msg_time_tv)
		private TextView timeView;
	}
}
