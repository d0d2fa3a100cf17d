/*
 * Plain data holders for a book category reply from the server, filled through the fromJsonObject
 * method inherited from BaseResponse, which ResponseParser calls on a new instance. Each field
 * carries a FieldBinding whose resName matches the field's own name. Most getters return the
 * stored value as it is, so a value that was never set comes back as null. Only
 * getIsDefaultAttention and getIntroduce swap null for a default.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class BookCategory extends BaseResponse {

	@FieldBinding(resName = "id")
	private String id;
	@FieldBinding(resName = "typeName")
	private String typeName;
	@FieldBinding(resName = "introduce")
	private String introduce;
	@FieldBinding(resName = "parentId")
	private String parentId;
	@FieldBinding(resName = "level")
	private Integer level;
	@FieldBinding(resName = "quantity")
	private Integer quantity;
	@FieldBinding(resName = "bookTotal")
	private Integer bookTotal;
	@FieldBinding(resName = "icon")
	private String icon;
	@FieldBinding(resName = "sequence")
	private Integer sequence;
	@FieldBinding(resName = "soundNum")
	private Integer soundNum;
	@FieldBinding(resName = "articleNum")
	private Integer articleNum;
	@FieldBinding(resName = "attentionStatus")
	private Integer attentionStatus;
	
	/**
	 * A boxed Integer, so it stays null when nothing was assigned. The getter below hides that
	 * null.
	 */
	@FieldBinding(resName = "isDefaultAttention")
	private Integer isDefaultAttention;
	
	@FieldBinding(resName = "attentionNum")
	private Integer attentionNum;
	
	/**
	 * Returns 0 in place of null, so callers can unbox the result without a null check.
	 */
	public Integer getIsDefaultAttention() {
		return isDefaultAttention==null ? 0 : isDefaultAttention;
	}

	public void setIsDefaultAttention(Integer isDefaultAttention) {
		this.isDefaultAttention = isDefaultAttention;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gives an empty string instead of null, so callers can show or concatenate it directly.
	 */
	public String getIntroduce() {
		return introduce == null ? "" : introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Unlike getIsDefaultAttention, this getter and the Integer getters after it pass null
	 * through, so unboxing them needs a null check first.
	 */
	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getBookTotal() {
		return bookTotal;
	}

	public void setBookTotal(Integer bookTotal) {
		this.bookTotal = bookTotal;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public Integer getSoundNum() {
		return soundNum;
	}

	public void setSoundNum(Integer soundNum) {
		this.soundNum = soundNum;
	}

	public Integer getArticleNum() {
		return articleNum;
	}

	public void setArticleNum(Integer articleNum) {
		this.articleNum = articleNum;
	}

	public Integer getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(Integer attentionStatus) {
		this.attentionStatus = attentionStatus;
	}
	
	public Integer getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(Integer attentionNum) {
		this.attentionNum = attentionNum;
	}
}
