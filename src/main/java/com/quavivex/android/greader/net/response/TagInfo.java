/*
 * Holds one tag's id and name, with a null-tolerant int view of the id.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 标签
 */
public class TagInfo extends BaseResponse {

	@FieldBinding(resName = "tagId")
	private Integer tagId;

	@FieldBinding(resName = "tagName")
	private String tagName;

	public Integer getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	/** 标签编号；缺少时为 0 */
	public int getTagIdValue() {
		// A null tagId gives 0, and a tagId of 7 gives 7.
		return tagId == null ? 0 : tagId;
	}

}
