/*
 * One audio resource in an album, mapped from JSON by BaseResponse.fromJsonObject. Its three audio
 * URL fields are bound to separate keys and filled independently, so any one of them is null when
 * the reply omits it. rank is the only field with a setter, so it can be reassigned after parsing.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 专辑中的一个音频资源
 */
public class BookResourceInfo extends BaseResponse {

	@FieldBinding(resName = "sourceId")
	private Integer sourceId;

	@FieldBinding(resName = "outSourceId")
	private String outSourceId;

	@FieldBinding(resName = "title")
	private String title;

	@FieldBinding(resName = "resourcePic")
	private String resourcePic;

	@FieldBinding(resName = "authorId")
	private Integer authorId;

	@FieldBinding(resName = "authorName")
	private String authorName;

	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;

	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;

	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;

	/**
	 * Boxed, so a missing rank is null, and unboxing it for a comparison would throw.
	 */
	@FieldBinding(resName = "rank")
	private Integer rank;

	public Integer getSourceId() {
		return sourceId;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public String getTitle() {
		return title;
	}

	public String getResourcePic() {
		return resourcePic;
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAudioUrl32() {
		return audioUrl32;
	}

	public String getAudioUrl64() {
		return audioUrl64;
	}

	public String getAudioUrl128() {
		return audioUrl128;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

}
