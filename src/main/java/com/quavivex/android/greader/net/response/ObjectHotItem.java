/*
 * One related-recommendation entry, mapped read-only from JSON by BaseResponse.fromJsonObject.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 相关推荐的一项：objType/objectType 1 书，2 音频，3 文章
 */
public class ObjectHotItem extends BaseResponse {

	@FieldBinding(resName = "objId")
	private String objId;

	/**
	 * objType and objectType are bound to separate keys, so a reply fills only the one it carries
	 * and callers reading the other find null.
	 */
	@FieldBinding(resName = "objType")
	private Integer objType;

	@FieldBinding(resName = "objectType")
	private Integer objectType;

	@FieldBinding(resName = "title")
	private String title;

	@FieldBinding(resName = "authorName")
	private String authorName;

	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	public String getObjId() {
		return objId;
	}

	public Integer getObjType() {
		return objType;
	}

	public Integer getObjectType() {
		return objectType;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

}
