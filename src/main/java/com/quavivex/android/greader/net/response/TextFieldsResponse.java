/*
 * Collects the text items of a feedback submission in one object. The fields are filled through
 * setters and tied to keys by FieldBinding. Several Java names differ from their keys, and the
 * value in resName, not the field name, is the key on the wire.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 意见反馈的十二个文本项，依次发送为 userId、account、content、deviceModel、imei（设备号）、simCode（备注）、
 * mdnCode（附加信息）、appVserion、contentType（客户端类型）、phoneSystem、contact、nickname
 */
public class TextFieldsResponse extends BaseResponse {

	@FieldBinding(resName = "userId")
	private String userId;

	@FieldBinding(resName = "account")
	private String account;

	@FieldBinding(resName = "content")
	private String content;

	/**
	 * Seven fields here have Java names unlike their keys: model, deviceId, remark, extraInfo,
	 * appVersion, clientType and osVersion. Search by resName when tracing a key from the server
	 * side.
	 */
	@FieldBinding(resName = "deviceModel")
	private String model;

	@FieldBinding(resName = "imei")
	private String deviceId;

	@FieldBinding(resName = "simCode")
	private String remark;

	@FieldBinding(resName = "mdnCode")
	private String extraInfo;

	/**
	 * resName must stay exactly as written, since it is the wire key. The field name is
	 * independent of it.
	 */
	@FieldBinding(resName = "appVserion")
	private String appVersion;

	@FieldBinding(resName = "contentType")
	private String clientType;

	@FieldBinding(resName = "phoneSystem")
	private String osVersion;

	@FieldBinding(resName = "contact")
	private String contact;

	@FieldBinding(resName = "nickname")
	private String nickname;

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getContent() {
		return content;
	}

	public String getModel() {
		return model;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getRemark() {
		return remark;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getClientType() {
		return clientType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getContact() {
		return contact;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Every field is a String with a plain setter. Nothing here validates or trims input, so empty
	 * or null values pass through as given.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
