/*
 * Carries the daily splash image from a response: day name, image path and update time, each bound
 * by FieldBinding to the same-named key and exposed through getters only.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 启动页的每日图片
 */
public class ProgramInfo extends BaseResponse {

	@FieldBinding(resName = "dayName")
	private String dayName;

	@FieldBinding(resName = "path")
	private String path;

	@FieldBinding(resName = "updateTime")
	private String updateTime;

	public String getDayName() {
		return dayName;
	}

	public String getPath() {
		return path;
	}

	public String getUpdateTime() {
		return updateTime;
	}

}
