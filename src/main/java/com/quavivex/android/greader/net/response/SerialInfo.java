/*
 * Holds one series found by search: its Integer id, name and introduction, each bound from the
 * server and exposed only through getters.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 搜索到的系列（键名 serailName 照服务器拼写）
 */
public class SerialInfo extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "serailName")
	private String serailName;

	@FieldBinding(resName = "introduce")
	private String introduce;

	public Integer getId() {
		return id;
	}

	public String getSerailName() {
		return serailName;
	}

	public String getIntroduce() {
		return introduce;
	}

}
