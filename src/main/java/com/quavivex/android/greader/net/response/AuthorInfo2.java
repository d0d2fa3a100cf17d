/*
 * Model of an author as several replies return it, mapped from JSON by
 * BaseResponse.fromJsonObject. Each key has its own field, so only the keys present in a given
 * reply are filled and the rest stay null. The three follow-state fields have setters so they can
 * be changed after parsing; the other fields are read-only.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 作者：focusStatus/attentionState 0 未关注，1 已关注
 */
public class AuthorInfo2 extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "authorId")
	private Integer authorId;

	@FieldBinding(resName = "name")
	private String name;

	@FieldBinding(resName = "description")
	private String description;

	@FieldBinding(resName = "introduction")
	private String introduction;

	@FieldBinding(resName = "headUrl")
	private String headUrl;

	@FieldBinding(resName = "photoUrl")
	private String photoUrl;

	/**
	 * fansCount and fanCount are bound to different keys, and each is filled only when its own key
	 * is present, so a caller reading one may find null while the other holds the count.
	 */
	@FieldBinding(resName = "fansCount")
	private Integer fansCount;

	@FieldBinding(resName = "fanCount")
	private Integer fanCount;

	@FieldBinding(resName = "focusStatus")
	private Integer focusStatus;

	/**
	 * attentionState and attentionStatus are distinct keys in separate fields; setting one leaves
	 * the other unchanged.
	 */
	@FieldBinding(resName = "attentionState")
	private Integer attentionState;

	@FieldBinding(resName = "attentionStatus")
	private Integer attentionStatus;

	@FieldBinding(resName = "isDefaultAttention")
	private Integer isDefaultAttention;

	public Integer getId() {
		return id;
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public Integer getFansCount() {
		return fansCount;
	}

	public Integer getFanCount() {
		return fanCount;
	}

	public Integer getFocusStatus() {
		return focusStatus;
	}

	public void setFocusStatus(Integer focusStatus) {
		this.focusStatus = focusStatus;
	}

	public Integer getAttentionState() {
		return attentionState;
	}

	public void setAttentionState(Integer attentionState) {
		this.attentionState = attentionState;
	}

	public Integer getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(Integer attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public Integer getIsDefaultAttention() {
		return isDefaultAttention;
	}

}
