/*
 * Holds a lucky count, an activity id and a list of PrizeInfo entries, each tagged with a
 * FieldBinding resName.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

public class LotteryInfo extends BaseResponse {

	/**
	 * luckyCount is bound to "countLucky", and like activityId it is null when unset.
	 */
	@FieldBinding(resName = "countLucky")
	private Integer luckyCount;

	@FieldBinding(resName = "activityId")
	private Integer activityId;

	/**
	 * targetType names PrizeInfo as the element class of the list.
	 */
	@FieldBinding(resName = "prizeTypes", targetType = PrizeInfo.class)
	private JsonObjectList<PrizeInfo> prizeTypes;

	public Integer getLuckyCount() {
		return luckyCount;
	}

	public void setLuckyCount(Integer luckyCount) {
		this.luckyCount = luckyCount;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public JsonObjectList<PrizeInfo> getPrizeTypes() {
		return prizeTypes;
	}

	public void setPrizeTypes(JsonObjectList<PrizeInfo> prizeTypes) {
		this.prizeTypes = prizeTypes;
	}

	

}
