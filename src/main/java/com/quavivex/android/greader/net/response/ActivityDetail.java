/*
 * Holds one activity record from a server response, with each field tagged by FieldBinding with
 * the key it is read from. The class adds nothing beyond plain getters and setters. Times stay as
 * the raw strings received, so any parsing, comparison or formatting happens in the caller.
 * Numeric fields are boxed Integers that read null until set, so a caller that unboxes one must
 * check it first.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 活动详情
 */
public class ActivityDetail extends BaseResponse {
	
	/**
	 * The key "id" is the activity's own identifier and is stored as activityId.
	 * ActivityStatistics binds its own "id" to a separate record number and reads the activity
	 * from an "activityId" key, so the two classes take their ids from different keys.
	 */
	@FieldBinding(resName = "id")
	private Integer activityId;
	@FieldBinding(resName = "activityType")
	private Integer activityType;
	@FieldBinding(resName = "title")
	private String title;
	@FieldBinding(resName = "organizer")
	private Integer organizer;
	@FieldBinding(resName = "organization")
	private String organization;
	@FieldBinding(resName = "posterUrl")
	private String posterUrl;
	/**
	 * startTime, endTime and the apply window below are unparsed strings. Nothing here checks that
	 * a start precedes its end, or that the apply window lies inside the activity window.
	 */
	@FieldBinding(resName = "startTime")
	private String startTime;
	@FieldBinding(resName = "endTime")
	private String endTime;
	@FieldBinding(resName = "applyStartTime")
	private String applyStartTime;
	@FieldBinding(resName = "applyEndTime")
	private String applyEndTime;
	@FieldBinding(resName = "content")
	private String content;
	@FieldBinding(resName = "address")
	private String address;
	@FieldBinding(resName = "contact")
	private String contact;
	@FieldBinding(resName = "createTime")
	private String createTime;
	@FieldBinding(resName = "updateTime")
	private String updateTime;
	/**
	 * appNum is a boxed Integer. Assigning getAppNum() to an int unboxes it and throws
	 * NullPointerException when it was never set.
	 */
	@FieldBinding(resName = "appNum")
	private Integer appNum;
	@FieldBinding(resName = "authorId")
	private Integer authorId;
	@FieldBinding(resName = "authorName")
	private String authorName;
	/**
	 * channelId is an Integer here, while ResourceResponse keeps its channelId as a String, so
	 * values from the two classes need converting before they can be compared.
	 */
	@FieldBinding(resName = "channelId")
	private Integer channelId;
	/**
	 * The resName string, not the field name, names the key that fills this field. The field and
	 * its accessors can be renamed as long as the resName stays the same.
	 */
	@FieldBinding(resName = "createrUserId")
	private Integer createrUserId;
	@FieldBinding(resName = "createrUserName")
	private String createrUserName;
	
	public Integer getActivityId() {
		return activityId;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public Integer getActivityType() {
		return activityType;
	}
	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getOrganizer() {
		return organizer;
	}
	public void setOrganizer(Integer organizer) {
		this.organizer = organizer;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getPosterUrl() {
		return posterUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getApplyStartTime() {
		return applyStartTime;
	}
	public void setApplyStartTime(String applyStartTime) {
		this.applyStartTime = applyStartTime;
	}
	public String getApplyEndTime() {
		return applyEndTime;
	}
	public void setApplyEndTime(String applyEndTime) {
		this.applyEndTime = applyEndTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getAppNum() {
		return appNum;
	}
	public void setAppNum(Integer appNum) {
		this.appNum = appNum;
	}
	public Integer getAuthorId() {
		return authorId;
	}
	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public Integer getChannelId() {
		return channelId;
	}
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	public Integer getCreaterUserId() {
		return createrUserId;
	}
	public void setCreaterUserId(Integer createrUserId) {
		this.createrUserId = createrUserId;
	}
	public String getCreaterUserName() {
		return createrUserName;
	}
	public void setCreaterUserName(String createrUserName) {
		this.createrUserName = createrUserName;
	}
}
