/*
 * Represents one entry of a user's score history: the rule that applied and its description, the
 * points, the time it was recorded and the object it concerns. All fields are read-only.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 一条积分记录
 */
public class ScoreRecord extends BaseResponse {

	@FieldBinding(resName = "ruleId")
	private Integer ruleId;

	@FieldBinding(resName = "ruleDesc")
	private String ruleDesc;

	@FieldBinding(resName = "scoreValue")
	private Integer scoreValue;

	@FieldBinding(resName = "recordTime")
	private String recordTime;

	/**
	 * objectId is a String, while ruleId and objectType are Integers. Keep these types when
	 * comparing against ids from other responses.
	 */
	@FieldBinding(resName = "objectId")
	private String objectId;

	@FieldBinding(resName = "objectName")
	private String objectName;

	@FieldBinding(resName = "objectType")
	private Integer objectType;

	public Integer getRuleId() {
		return ruleId;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public Integer getScoreValue() {
		return scoreValue;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public Integer getObjectType() {
		return objectType;
	}

}
