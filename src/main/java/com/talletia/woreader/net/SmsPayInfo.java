/*
 * Carries the details needed to send a billing SMS and report its outcome. SmsSender reads the
 * message content, destination number, trade id and telcom code from it. All nine fields are plain
 * strings with getters and setters and no validation.
 */
package com.talletia.woreader.net;

public class SmsPayInfo {
	/**
	 * All fields start null. SmsSender treats null or empty message content as a failure and puts
	 * telcomCode into the error text.
	 */
	private String retMessage;
	private String tradeId;
	private String telcomOrderNo;
	private String telcomMessageContent;
	private String telcomSenderNumber;
	private String telcomProductId;
	private String telcomPrice;
	private String telcomCode;
	private String telcomMsg;

	public String getRetMessage() {
		return this.retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public String getTradeId() {
		return this.tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getTelcomOrderNo() {
		return this.telcomOrderNo;
	}

	public void setTelcomOrderNo(String telcomOrderNo) {
		this.telcomOrderNo = telcomOrderNo;
	}

	public String getTelcomMessageContent() {
		return this.telcomMessageContent;
	}

	public void setTelcomMessageContent(String telcomMessageContent) {
		this.telcomMessageContent = telcomMessageContent;
	}

	public String getTelcomSenderNumber() {
		return this.telcomSenderNumber;
	}

	public void setTelcomSenderNumber(String telcomSenderNumber) {
		this.telcomSenderNumber = telcomSenderNumber;
	}

	public String getTelcomProductId() {
		return this.telcomProductId;
	}

	public void setTelcomProductId(String telcomProductId) {
		this.telcomProductId = telcomProductId;
	}

	public String getTelcomPrice() {
		return this.telcomPrice;
	}

	public void setTelcomPrice(String telcomPrice) {
		this.telcomPrice = telcomPrice;
	}

	public String getTelcomCode() {
		return this.telcomCode;
	}

	public void setTelcomCode(String telcomCode) {
		this.telcomCode = telcomCode;
	}

	public String getTelcomMsg() {
		return this.telcomMsg;
	}

	public void setTelcomMsg(String telcomMsg) {
		this.telcomMsg = telcomMsg;
	}

	/**
	 * Builds a one-line debug string with all nine values under lower-case labels. Null fields
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return " retmessage = " + this.retMessage + " tradeid = "
				+ this.tradeId + " telcom_orderNo = " + this.telcomOrderNo
				+ " telcom_messageContent = " + this.telcomMessageContent
				+ " telcom_senderNumber = " + this.telcomSenderNumber
				+ " telcom_productId = " + this.telcomProductId
				+ " telcom_price = " + this.telcomPrice + " telcom_code = "
				+ this.telcomCode + " telcom_msg = " + this.telcomMsg;
	}
}
