/*
 * Carries one search hit: its id, numeric type, title, author, introduction and two reader counts.
 * All are bound from the server and exposed through getters only.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 搜索到的内容：resourceType 1 书，2 音频，3 文章
 */
public class ResourceInfo extends BaseResponse {

	@FieldBinding(resName = "resourceId")
	private String resourceId;

	/**
	 * A boxed Integer, so compare it with equals or check for null before unboxing. Using == on
	 * two Integer objects compares identity, not value.
	 */
	@FieldBinding(resName = "resourceType")
	private Integer resourceType;

	@FieldBinding(resName = "resourceTitle")
	private String resourceTitle;

	@FieldBinding(resName = "authorName")
	private String authorName;

	@FieldBinding(resName = "introduce")
	private String introduce;

	/**
	 * readerCount and manualReaderCount are kept apart, and nothing here adds them.
	 */
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;

	public String getResourceId() {
		return resourceId;
	}

	public Integer getResourceType() {
		return resourceType;
	}

	public String getResourceTitle() {
		return resourceTitle;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public Integer getManualReaderCount() {
		return manualReaderCount;
	}

}
