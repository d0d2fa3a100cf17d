/*
 * Holds the outcome of a sign-in as sent by the server: a result code, thisScore, nextScore and
 * allLimitScore. All are boxed Integers with getters only, so each may be null.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 签到积分：result 1 签到成功，2 已签到
 */
public class ScoreInfo extends BaseResponse {

	@FieldBinding(resName = "result")
	private Integer result;

	@FieldBinding(resName = "thisScore")
	private Integer thisScore;

	@FieldBinding(resName = "nextScore")
	private Integer nextScore;

	@FieldBinding(resName = "allLimitScore")
	private Integer allLimitScore;

	public Integer getResult() {
		return result;
	}

	public Integer getThisScore() {
		return thisScore;
	}

	public Integer getNextScore() {
		return nextScore;
	}

	public Integer getAllLimitScore() {
		return allLimitScore;
	}

}
