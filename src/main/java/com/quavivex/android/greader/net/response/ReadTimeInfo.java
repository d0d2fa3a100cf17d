/*
 * Holds a user's reading time, split by period (day, week, month) and by kind (book, article,
 * audio), plus a total for each period. All values are bound from the server and have getters
 * only.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 用户的阅读时长（日、周、月；书、文章、音频与合计）
 */
public class ReadTimeInfo extends BaseResponse {

	/**
	 * Each time field is a boxed Integer and is null until bound, so callers formatting it must
	 * check before unboxing.
	 */
	@FieldBinding(resName = "dayBookTime")
	private Integer dayBookTime;

	@FieldBinding(resName = "dayArticleTime")
	private Integer dayArticleTime;

	@FieldBinding(resName = "dayAudioTime")
	private Integer dayAudioTime;

	/**
	 * The total is taken as sent, not summed here. If book 10, article 5 and audio 3 arrive with
	 * total 20, getDayTotalTime still returns 20.
	 */
	@FieldBinding(resName = "dayTotalTime")
	private Integer dayTotalTime;

	@FieldBinding(resName = "weekBookTime")
	private Integer weekBookTime;

	@FieldBinding(resName = "weekArticleTime")
	private Integer weekArticleTime;

	@FieldBinding(resName = "weekAudioTime")
	private Integer weekAudioTime;

	@FieldBinding(resName = "weekTotalTime")
	private Integer weekTotalTime;

	@FieldBinding(resName = "monthBookTime")
	private Integer monthBookTime;

	@FieldBinding(resName = "monthArticleTime")
	private Integer monthArticleTime;

	@FieldBinding(resName = "monthAudioTime")
	private Integer monthAudioTime;

	@FieldBinding(resName = "monthTotalTime")
	private Integer monthTotalTime;

	public Integer getDayBookTime() {
		return dayBookTime;
	}

	public Integer getDayArticleTime() {
		return dayArticleTime;
	}

	public Integer getDayAudioTime() {
		return dayAudioTime;
	}

	public Integer getDayTotalTime() {
		return dayTotalTime;
	}

	public Integer getWeekBookTime() {
		return weekBookTime;
	}

	public Integer getWeekArticleTime() {
		return weekArticleTime;
	}

	public Integer getWeekAudioTime() {
		return weekAudioTime;
	}

	public Integer getWeekTotalTime() {
		return weekTotalTime;
	}

	public Integer getMonthBookTime() {
		return monthBookTime;
	}

	public Integer getMonthArticleTime() {
		return monthArticleTime;
	}

	public Integer getMonthAudioTime() {
		return monthAudioTime;
	}

	public Integer getMonthTotalTime() {
		return monthTotalTime;
	}

}
