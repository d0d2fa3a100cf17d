/*
 * Holds a private-message conversation with one user: both sides' avatar URLs and levels, a shield
 * flag, and the message list, bound as a JsonObjectList of MessageInfo. The shield flag and the
 * message list are writable.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

/**
 * 与一位用户的私信会话：双方的头像、等级与消息列表；isShield 为 true 时已屏蔽对方
 */
public class UserScoreInfo2 extends BaseResponse {

	@FieldBinding(resName = "userId")
	private Integer userId;

	@FieldBinding(resName = "userName")
	private String userName;

	@FieldBinding(resName = "userHeadUrl")
	private String userHeadUrl;

	@FieldBinding(resName = "userLevel")
	private Integer userLevel;

	@FieldBinding(resName = "friendHeadUrl")
	private String friendHeadUrl;

	@FieldBinding(resName = "friendLevel")
	private Integer friendLevel;

	@FieldBinding(resName = "isShield")
	private Boolean isShield;

	/**
	 * targetType names MessageInfo as the element type of the bound list.
	 */
	@FieldBinding(resName = "userMsgs", targetType = MessageInfo.class)
	private JsonObjectList<MessageInfo> userMsgs;

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public Integer getUserLevel() {
		return userLevel;
	}

	public String getFriendHeadUrl() {
		return friendHeadUrl;
	}

	public Integer getFriendLevel() {
		return friendLevel;
	}

	public boolean getIsShield() {
		// A null flag reads as false. Null gives false, TRUE gives true, and FALSE gives false.
		return isShield != null && isShield;
	}

	public void setIsShield(boolean isShield) {
		// The primitive argument is boxed, so after any call the field is non-null.
		this.isShield = isShield;
	}

	public JsonObjectList<MessageInfo> getUserMsgs() {
		return userMsgs;
	}

	public void setUserMsgs(JsonObjectList<MessageInfo> userMsgs) {
		this.userMsgs = userMsgs;
	}

	/** 消息列表，即 userMsgs */
	public JsonObjectList<MessageInfo> getMessageList() {
		// Returns the same list object as getUserMsgs, so any change made through either getter
		// affects both.
		return userMsgs;
	}
}
