/*
 * Carries a short server reply: the text under the key "msg", stored as message, and an Integer
 * state that reads null until set.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 消息返回
 */
public class MessageResponse extends BaseResponse {

	@FieldBinding(resName = "msg")
	private String message;

	@FieldBinding(resName = "state")
	private Integer state;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
	
	
}
