/*
 * One album entry, mapped read-only from JSON by BaseResponse.fromJsonObject. id and resourceId
 * are separate boxed keys, so either is null when its key is missing.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 专辑中的一项
 */
public class PlayItemInfo extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "resourceId")
	private Integer resourceId;

	@FieldBinding(resName = "title")
	private String title;

	public Integer getId() {
		return id;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public String getTitle() {
		return title;
	}

}
