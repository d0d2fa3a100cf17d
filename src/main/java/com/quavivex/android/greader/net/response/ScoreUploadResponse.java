/*
 * Reports the outcome of uploading a scoring action: a status code, the points granted this time,
 * and the total available score. The total arrives as a String rather than a number.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 积分上传的返回：recordStatus 0 记录成功并得分（1、2 未得分）
 */
public class ScoreUploadResponse extends BaseResponse {

	@FieldBinding(resName = "recordStatus")
	private Integer recordStatus;

	@FieldBinding(resName = "thisScore")
	private Integer thisScore;

	@FieldBinding(resName = "allAvailableScore")
	private String allAvailableScore;

	public Integer getRecordStatus() {
		return recordStatus;
	}

	public Integer getThisScore() {
		return thisScore;
	}

	public String getAllAvailableScore() {
		return allAvailableScore;
	}

}
