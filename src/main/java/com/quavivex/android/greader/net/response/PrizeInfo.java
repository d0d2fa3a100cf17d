package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.annotation.JsonField;
import com.quavivex.android.greader.util.TypedList;

/**
 * Prize response: type on prizeTypes gives the list's element class. getCount returns null when
 * the JSON has no count.
 */
public class PrizeInfo extends BaseResponse {
	@JsonField(name = "count")
	private Integer count;
	
	@JsonField(name = "prizeTypes", type = PrizeType.class)
	private TypedList<PrizeType> prizeTypes;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public TypedList<PrizeType> getPrizeTypes() {
		return prizeTypes;
	}

	public void setPrizeTypes(TypedList<PrizeType> prizeTypes) {
		this.prizeTypes = prizeTypes;
	}
	
	
}
