/*
 * Holds one country's reading-time statistics, each field tagged with a FieldBinding resName and
 * exposed through plain getters and setters. The fields are boxed Integers and Strings, so any
 * field that is never set stays null.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class CountryStatInfo extends BaseResponse {
	
	/**
	 * countryId is bound to the key "id", not "countryId".
	 */
	@FieldBinding(resName = "id")
	private Integer countryId;
	
	@FieldBinding(resName = "countryName")
	private String countryName;
	
	/**
	 * The day, week and month totals are boxed, so they can be null. Unboxing one into an int
	 * without a null check throws NullPointerException.
	 */
	@FieldBinding(resName = "dayTotalTime")
	private Integer dayTotalTime;
	
	@FieldBinding(resName = "weekTotalTime")
	private Integer weekTotalTime;
	
	@FieldBinding(resName = "monthTotalTime")
	private Integer monthTotalTime;
	
	/**
	 * createTime and updateTime are kept as text, and nothing here parses them.
	 */
	@FieldBinding(resName = "createTime")
	private String createTime;
	
	@FieldBinding(resName = "updateTime")
	private String updateTime;

	public Integer getCountryId() {
		return countryId;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public Integer getDayTotalTime() {
		return dayTotalTime;
	}

	public void setDayTotalTime(Integer dayTotalTime) {
		this.dayTotalTime = dayTotalTime;
	}

	public Integer getWeekTotalTime() {
		return weekTotalTime;
	}

	public void setWeekTotalTime(Integer weekTotalTime) {
		this.weekTotalTime = weekTotalTime;
	}

	public Integer getMonthTotalTime() {
		return monthTotalTime;
	}

	public void setMonthTotalTime(Integer monthTotalTime) {
		this.monthTotalTime = monthTotalTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
}
