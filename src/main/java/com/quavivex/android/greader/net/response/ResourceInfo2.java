/*
 * Describes one entry of a series: bound id, type, name, introduction, reader, collect and comment
 * counters, plus an extraValue int that screens set themselves.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 系列中的一项
 */
public class ResourceInfo2 extends BaseResponse {

	@FieldBinding(resName = "resourceId")
	private String resourceId;

	@FieldBinding(resName = "resourceType")
	private Integer resourceType;

	@FieldBinding(resName = "resourceName")
	private String resourceName;

	@FieldBinding(resName = "introduce")
	private String introduce;

	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	@FieldBinding(resName = "collectNum")
	private Integer collectNum;

	@FieldBinding(resName = "commentCount")
	private Integer commentCount;

	public String getResourceId() {
		return resourceId;
	}

	public Integer getResourceType() {
		return resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public Integer getCollectNum() {
		return collectNum;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	/** 播放状态（1 播放中，0 停止，2 加载中），不来自服务器 */
	private int extraValue = -1;

	/**
	 * Returns -1 until setExtraValue is called. That value lies outside the 0, 1 and 2 states, so
	 * a fresh entry reads as having no playback state yet.
	 */
	public int getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(int extraValue) {
		this.extraValue = extraValue;
	}

}
