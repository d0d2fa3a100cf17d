/*
 * Response model for prize data: a count plus a list of PrizeType entries, with the shared
 * response fields inherited from BaseResponse.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

public class PrizeInfo extends BaseResponse {
	@FieldBinding(resName = "count")
	private Integer count;
	
	/**
	 * targetType tells the binding which class each list element is, because the generic type
	 * argument is erased at runtime.
	 */
	@FieldBinding(resName = "prizeTypes", targetType = PrizeType.class)
	private JsonObjectList<PrizeType> prizeTypes;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public JsonObjectList<PrizeType> getPrizeTypes() {
		return prizeTypes;
	}

	public void setPrizeTypes(JsonObjectList<PrizeType> prizeTypes) {
		this.prizeTypes = prizeTypes;
	}
	
	
}
