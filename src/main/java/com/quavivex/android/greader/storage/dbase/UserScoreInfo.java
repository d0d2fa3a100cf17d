/*
 * Holds one points action both as a reply object bound through FieldBinding and as a row of
 * user_score_record. Like UserInfo, it keeps its own id and does not extend DBaseDao. Apart from
 * id, only recordStatus has a setter, so every other value is fixed by the full constructor or by
 * whatever fills the fields directly. Two column names differ from the reply keys.
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 积分记录: one points action of a user, kept until the server has taken it.
 */
@Table(name = "user_score_record")
public class UserScoreInfo extends BaseResponse {
	private int id;
	/**
	 * The reply key is userId, but the column is user_id, so queries on the table must use
	 * user_id.
	 */
	@FieldBinding(resName = "userId")
	@Column(column = "user_id")
	private String userId;
	@FieldBinding(resName = "ruleId")
	@Column(column = "ruleId")
	private int ruleId;
	@FieldBinding(resName = "scoreWay")
	@Column(column = "scoreWay")
	private String scoreWay;
	@FieldBinding(resName = "objectId")
	@Column(column = "objectId")
	private String objectId;
	@FieldBinding(resName = "objectType")
	@Column(column = "objectType")
	private int objectType;
	@FieldBinding(resName = "addOrSub")
	@Column(column = "addOrSub")
	private String addOrSub;
	/**
	 * Stored in a column named date, not recordTime, so queries on the table need that name.
	 */
	@FieldBinding(resName = "recordTime")
	@Column(column = "date")
	private String recordTime;
	@FieldBinding(resName = "recordStatus")
	@Column(column = "recordStatus")
	private int recordStatus;

	/**
	 * Leaves every field at its default, null or 0, so values come only from whatever fills the
	 * fields afterwards.
	 */
	public UserScoreInfo() {
	}

	/**
	 * Sets every field except id, which stays 0 until setId is called.
	 */
	public UserScoreInfo(String userId, int ruleId, String scoreWay, String objectId, int objectType, String addOrSub,
			String recordTime, int recordStatus) {
		this.userId = userId;
		this.ruleId = ruleId;
		this.scoreWay = scoreWay;
		this.objectId = objectId;
		this.objectType = objectType;
		this.addOrSub = addOrSub;
		this.recordTime = recordTime;
		this.recordStatus = recordStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public int getRuleId() {
		return ruleId;
	}

	public String getScoreWay() {
		return scoreWay;
	}

	public String getObjectId() {
		return objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getAddOrSub() {
		return addOrSub;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public int getRecordStatus() {
		return recordStatus;
	}

	/**
	 * The only setter besides setId, so recordStatus is the one value that can change after
	 * construction.
	 */
	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}
}
