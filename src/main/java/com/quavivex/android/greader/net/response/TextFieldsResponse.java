package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 意见反馈的十二个文本项：text1 至 text12 依次为 userId、account、content、deviceModel、imei（设备号）、simCode（备注）、
 * mdnCode（附加信息）、appVserion、contentType（客户端类型）、phoneSystem、contact、nickname
 */
public class TextFieldsResponse extends BaseResponse {

	@FieldBinding(resName = "userId")
	private String text1;

	@FieldBinding(resName = "account")
	private String text2;

	@FieldBinding(resName = "content")
	private String text3;

	@FieldBinding(resName = "deviceModel")
	private String text4;

	@FieldBinding(resName = "imei")
	private String text5;

	@FieldBinding(resName = "simCode")
	private String text6;

	@FieldBinding(resName = "mdnCode")
	private String text7;

	@FieldBinding(resName = "appVserion")
	private String text8;

	@FieldBinding(resName = "contentType")
	private String text9;

	@FieldBinding(resName = "phoneSystem")
	private String text10;

	@FieldBinding(resName = "contact")
	private String text11;

	@FieldBinding(resName = "nickname")
	private String text12;

	public String getText1() {
		return text1;
	}

	public String getText2() {
		return text2;
	}

	public String getText3() {
		return text3;
	}

	public String getText4() {
		return text4;
	}

	public String getText5() {
		return text5;
	}

	public String getText6() {
		return text6;
	}

	public String getText7() {
		return text7;
	}

	public String getText8() {
		return text8;
	}

	public String getText9() {
		return text9;
	}

	public String getText10() {
		return text10;
	}

	public String getText11() {
		return text11;
	}

	public String getText12() {
		return text12;
	}

	public void setUserId(String userId) {
		this.text1 = userId;
	}

	public void setAccount(String account) {
		this.text2 = account;
	}

	public void setContent(String content) {
		this.text3 = content;
	}

	public void setModel(String model) {
		this.text4 = model;
	}

	public void setDeviceId(String deviceId) {
		this.text5 = deviceId;
	}

	public void setRemark(String remark) {
		this.text6 = remark;
	}

	public void setExtraInfo(String extraInfo) {
		this.text7 = extraInfo;
	}

	public void setAppVersion(String appVersion) {
		this.text8 = appVersion;
	}

	public void setClientType(String clientType) {
		this.text9 = clientType;
	}

	public void setOsVersion(String osVersion) {
		this.text10 = osVersion;
	}

	public void setContact(String contact) {
		this.text11 = contact;
	}

	public void setNickname(String nickname) {
		this.text12 = nickname;
	}

}
