/*
 * The outcome of one draw, mapped read-only from JSON by BaseResponse.fromJsonObject; each field
 * stays null when its key is missing.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 摇奖结果
 */
public class LuckyDrawResult extends BaseResponse {

	@FieldBinding(resName = "result")
	private Integer result;

	@FieldBinding(resName = "prizeName")
	private String prizeName;

	@FieldBinding(resName = "orderNo")
	private String orderNo;

	public Integer getResult() {
		return result;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public String getOrderNo() {
		return orderNo;
	}

}
