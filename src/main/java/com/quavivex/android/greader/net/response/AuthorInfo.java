/*
 * Model of one author in search results, filled from JSON by BaseResponse.fromJsonObject. Only
 * isAttention has a setter, so the follow state is the one field callers can change after parsing;
 * every other field stays as parsed.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 搜索到的作者
 */
public class AuthorInfo extends BaseResponse {

	@FieldBinding(resName = "authorId")
	private Integer authorId;

	@FieldBinding(resName = "description")
	private String description;

	@FieldBinding(resName = "headUrl")
	private String headUrl;

	@FieldBinding(resName = "isAttention")
	private Integer isAttention;

	@FieldBinding(resName = "name")
	private String name;

	public Integer getAuthorId() {
		return authorId;
	}

	public String getDescription() {
		return description;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Integer getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Integer isAttention) {
		this.isAttention = isAttention;
	}

	public String getName() {
		return name;
	}

}
