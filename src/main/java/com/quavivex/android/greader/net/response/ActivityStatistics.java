/*
 * Carries per-activity counters, ratios and times from a server response, one field per bound key,
 * with plain accessors and no logic of its own. Every number is a boxed Integer that reads null
 * until set, and every time is an unparsed string.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 活动数据统计信息
 */
public class ActivityStatistics extends BaseResponse {
	
	/**
	 * The record's own "id" goes to recordId, while the activity it belongs to comes from the
	 * separate "activityId" key.
	 */
	@FieldBinding(resName = "id")
	private Integer recordId;
	@FieldBinding(resName = "activityId")
	private Integer activityId;	
	/**
	 * counter and totalCounter are stored independently. No code here keeps counter at or below
	 * totalCounter, or updates one from the other.
	 */
	@FieldBinding(resName = "counter")
	private Integer counter;	
	/**
	 * Kept as a raw string; the class never parses it, so its format is whatever the response
	 * carries.
	 */
	@FieldBinding(resName = "lastCounterTime")
	private String lastCounterTime;	
	@FieldBinding(resName = "totalCounter")
	private Integer totalCounter;
	@FieldBinding(resName = "clientVersion")
	private String clientVersion;
	@FieldBinding(resName = "sourceType")
	private Integer sourceType;
	@FieldBinding(resName = "terminal")
	private Integer terminal;
	@FieldBinding(resName = "updateTime")
	private String updateTime;
	@FieldBinding(resName = "allTimes")
	private Integer allTimes;
	@FieldBinding(resName = "readNums")
	private Integer readNums;
	/**
	 * The three ratio fields are Integers, so they hold no fractional part. Nothing here checks
	 * that they add up to any total.
	 */
	@FieldBinding(resName = "articleRatio")
	private Integer articleRatio;
	@FieldBinding(resName = "audioRatio")
	private Integer audioRatio;
	@FieldBinding(resName = "bookRatio")
	private Integer bookRatio;
	/**
	 * The activity window is bound from activityStartTime and activityEndTime. These keys differ
	 * from the startTime and endTime keys that ActivityDetail reads.
	 */
	@FieldBinding(resName = "activityStartTime")
	private String activityStartTime;
	@FieldBinding(resName = "activityEndTime")
	private String activityEndTime;
	/**
	 * luckTimes is read as sent. Unboxing it into an int when it was never set throws
	 * NullPointerException.
	 */
	@FieldBinding(resName = "luckTimes")
	private Integer luckTimes;
	
	/**
	 * Returns the value bound from "id", which is the record's number, not the activity's.
	 */
	public Integer getRecordId() {
		return recordId;
	}
	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
	}
	public Integer getActivityId() {
		return activityId;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public Integer getCounter() {
		return counter;
	}
	public void setCounter(Integer counter) {
		this.counter = counter;
	}
	public String getLastCounterTime() {
		return lastCounterTime;
	}
	public void setLastCounterTime(String lastCounterTime) {
		this.lastCounterTime = lastCounterTime;
	}
	public Integer getTotalCounter() {
		return totalCounter;
	}
	public void setTotalCounter(Integer totalCounter) {
		this.totalCounter = totalCounter;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public Integer getSourceType() {
		return sourceType;
	}
	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}
	public Integer getTerminal() {
		return terminal;
	}
	public void setTerminal(Integer terminal) {
		this.terminal = terminal;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getAllTimes() {
		return allTimes;
	}
	public void setAllTimes(Integer allTimes) {
		this.allTimes = allTimes;
	}
	public Integer getReadNums() {
		return readNums;
	}
	public void setReadNums(Integer readNums) {
		this.readNums = readNums;
	}
	public Integer getArticleRatio() {
		return articleRatio;
	}
	public void setArticleRatio(Integer articleRatio) {
		this.articleRatio = articleRatio;
	}
	public Integer getAudioRatio() {
		return audioRatio;
	}
	public void setAudioRatio(Integer audioRatio) {
		this.audioRatio = audioRatio;
	}
	public Integer getBookRatio() {
		return bookRatio;
	}
	public void setBookRatio(Integer bookRatio) {
		this.bookRatio = bookRatio;
	}
	public String getActivityStartTime() {
		return activityStartTime;
	}
	public void setActivityStartTime(String activityStartTime) {
		this.activityStartTime = activityStartTime;
	}
	public String getActivityEndTime() {
		return activityEndTime;
	}
	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}
	public Integer getLuckTimes() {
		return luckTimes;
	}
	public void setLuckTimes(Integer luckTimes) {
		this.luckTimes = luckTimes;
	}
}
