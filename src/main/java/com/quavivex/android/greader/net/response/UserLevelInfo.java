/*
 * Describes one level band by its level number and its lower and upper score bounds. The class
 * only stores the bounds and performs no range check.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 用户等级：积分 scoreValue 至 scoreEnd 之间为 level 级
 */
public class UserLevelInfo extends BaseResponse {

	@FieldBinding(resName = "level")
	private Integer level;

	@FieldBinding(resName = "scoreValue")
	private Integer scoreValue;

	@FieldBinding(resName = "scoreEnd")
	private Integer scoreEnd;

	public Integer getLevel() {
		return level;
	}

	public Integer getScoreValue() {
		return scoreValue;
	}

	public Integer getScoreEnd() {
		return scoreEnd;
	}

}
