/*
 * Read-only model of one activity or banner entry from the server, filled by
 * BaseResponse.fromJsonObject, which matches each field to the JSON key in its @FieldBinding.
 * Every field is a boxed type or a String, so a key that is absent or null in the JSON leaves the
 * field null rather than zero, and callers must check it before unboxing. There are no setters, so
 * values come only from parsing.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 活动（横幅）：type 1 名家文章，2 活动；activityType 4 答题有奖，5 问答 PK 赛，6 雅聚会
 */
public class ActivityInfo extends BaseResponse {

	@FieldBinding(resName = "activityId")
	private Integer activityId;

	@FieldBinding(resName = "activityStatus")
	private Integer activityStatus;

	@FieldBinding(resName = "activityType")
	private Integer activityType;

	@FieldBinding(resName = "address")
	private String address;

	/**
	 * Arrives as a number or a numeric string; a string such as "12.7" is parsed as a double and
	 * truncated to 12.
	 */
	@FieldBinding(resName = "distance")
	private Integer distance;

	@FieldBinding(resName = "introduce")
	private String introduce;

	@FieldBinding(resName = "keynoteSpeaker")
	private String keynoteSpeaker;

	@FieldBinding(resName = "postPic")
	private String postPic;

	/**
	 * Kept as the server's text; declaring it as Date would make fromJsonObject parse it instead.
	 */
	@FieldBinding(resName = "startTime")
	private String startTime;

	@FieldBinding(resName = "title")
	private String title;

	@FieldBinding(resName = "type")
	private Integer type;

	public Integer getActivityId() {
		return activityId;
	}

	public Integer getActivityStatus() {
		return activityStatus;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public String getAddress() {
		return address;
	}

	public Integer getDistance() {
		return distance;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getKeynoteSpeaker() {
		return keynoteSpeaker;
	}

	public String getPostPic() {
		return postPic;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public Integer getType() {
		return type;
	}

}
