/*
 * Models one viewing or listening history entry bound from the server. It holds position data
 * (chapter, sequence, position, offset time, percent) along with book and series details. Most
 * position fields have setters, so an entry can be updated locally. Two more fields, recordTime
 * and enabled, serve only the grouped list. copy duplicates an entry field by field through
 * reflection.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 浏览（播放）记录：objType 1 书，2 音频，3 文章；percent 为进度百分比
 */
public class VisitHistoryInfo extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "userId")
	private String userId;

	@FieldBinding(resName = "objId")
	private String objId;

	@FieldBinding(resName = "objType")
	private Integer objType;

	@FieldBinding(resName = "chapterId")
	private String chapterId;

	@FieldBinding(resName = "sequence")
	private Integer sequence;

	@FieldBinding(resName = "position")
	private Integer position;

	@FieldBinding(resName = "offsetTime")
	private Integer offsetTime;

	/**
	 * percent is a String, not a number, so parse it before doing arithmetic.
	 */
	@FieldBinding(resName = "percent")
	private String percent;

	@FieldBinding(resName = "resourceTitle")
	private String resourceTitle;

	@FieldBinding(resName = "outSourceId")
	private String outSourceId;

	@FieldBinding(resName = "updateTime")
	private String updateTime;

	@FieldBinding(resName = "bookId")
	private String bookId;

	@FieldBinding(resName = "bookName")
	private String bookName;

	@FieldBinding(resName = "outBookId")
	private String outBookId;

	/**
	 * cntindex is a primitive int defaulting to 0, unlike the boxed fields around it.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntindex;

	@FieldBinding(resName = "isTestRead")
	private Integer isTestRead;

	@FieldBinding(resName = "serialName")
	private String serialName;

	@FieldBinding(resName = "serialProp")
	private String serialProp;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getOffsetTime() {
		return offsetTime;
	}

	public void setOffsetTime(Integer offsetTime) {
		this.offsetTime = offsetTime;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getResourceTitle() {
		return resourceTitle;
	}

	public void setResourceTitle(String resourceTitle) {
		this.resourceTitle = resourceTitle;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public int getCntindex() {
		return cntindex;
	}

	public Integer getIsTestRead() {
		return isTestRead;
	}

	public String getSerialName() {
		return serialName;
	}

	public String getSerialProp() {
		return serialProp;
	}

	/** 分组显示的时间，不来自服务器 */
	private String recordTime;

	/** 分组是否展开，不来自服务器 */
	private boolean enabled;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	/**
	 * Named getEnabled rather than isEnabled. It is false by default, so a new entry starts not
	 * expanded.
	 */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 复制一份（字段逐一复制） */
	public VisitHistoryInfo copy() {
		// The copy is always a plain VisitHistoryInfo, even when this object is a subclass.
		VisitHistoryInfo info = new VisitHistoryInfo();
		// The loop walks from VisitHistoryInfo up to, but not including, BaseResponse. Because the
		// class extends BaseResponse directly, this is one pass over its own fields, and nothing
		// declared in BaseResponse is copied.
		for (Class<?> c = VisitHistoryInfo.class; c != BaseResponse.class; c = c.getSuperclass()) {
			for (java.lang.reflect.Field field : c.getDeclaredFields()) {
				// Static fields are skipped because they belong to the class, not to an instance.
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// An IllegalAccessException is swallowed. That field keeps its default value in
				// the copy, and the loop moves on to the next field.
				try {
					// Private fields need setAccessible before get and set. The copy is shallow:
					// the new object refers to the same String and Integer objects as this one.
					field.setAccessible(true);
					field.set(info, field.get(this));
				} catch (IllegalAccessException e) {
				}
			}
		}
		return info;
	}

}
