/*
 * Wraps a list of activities: a count plus a JsonObjectList whose elements are built as
 * LotteryInfo objects, as the binding's targetType names.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.collection.JsonObjectList;

/**
 * @功能描述 活动列表
 */
public class ActivityListResponse extends BaseResponse {
	
	/**
	 * Stored as sent; nothing ties it to the size of activityList.
	 */
	@FieldBinding(resName = "count")
	private Integer count;

	@FieldBinding(resName = "activityList", targetType = LotteryInfo.class)
	private JsonObjectList<LotteryInfo> activityList;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public JsonObjectList<LotteryInfo> getActivityList() {
		return activityList;
	}

	public void setActivityList(JsonObjectList<LotteryInfo> activityList) {
		this.activityList = activityList;
	}

}
