/*
 * Holds a user bookmark tag from a network response, paired with its keys through FieldBinding,
 * and can also be built from a local BookMark. The copying constructor fills only the ID, object,
 * name and position fields. In that case chapterName, chapterPath, percent and outSourceId stay
 * null and must be set through their setters.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;

public class BookMarkTag extends BaseResponse{
	
	@FieldBinding(resName = "userTagId")
	private Integer userTagId;
	@FieldBinding(resName = "objId")
	private Integer objId;
	@FieldBinding(resName = "objType")
	private Integer objType;
	@FieldBinding(resName = "tagName")
	private String tagName;
	@FieldBinding(resName = "chapterId")
	private Integer chapterId;
	@FieldBinding(resName = "sequence")
	private Integer sequence;
	@FieldBinding(resName = "position")
	private Integer position;
	@FieldBinding(resName = "chapterName")
	private String chapterName;
	@FieldBinding(resName = "chapterPath")
	private String chapterPath;
	@FieldBinding(resName = "percent")
	private String percent;
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;
	
	/**
	 * The no-argument constructor leaves every field null for the binding or the setters to fill.
	 */
	public BookMarkTag() {
		super();
	}
	
	/**
	 * bm must be non-null, since its getters are called without a check.
	 */
	public BookMarkTag(BookMark bm) {
		super();
		
		// The bookmark and content IDs pass through Integer.valueOf, so when they are strings they
		// must hold decimal integers: "42" gives 42, while "null" or other text throws
		// NumberFormatException and no tag is built.
		this.userTagId = Integer.valueOf(bm.getBookmarkID());
		this.objId   = Integer.valueOf(bm.getContentID());
		this.objType = bm.getResourceType();
		// The local bookmark name becomes tagName, and chapter, sequence and position are copied
		// as they are.
		this.tagName = bm.getBookmarkName();
		this.chapterId = bm.getChapterID();
		this.sequence = bm.getSequence();
		this.position   = bm.getPosition();
	}
	
	public Integer getUserTagId() {
		return userTagId;
	}
	public void setUserTagId(Integer userTagId) {
		this.userTagId = userTagId;
	}
	public Integer getObjId() {
		return objId;
	}
	public void setObjId(Integer objId) {
		this.objId = objId;
	}
	public Integer getObjType() {
		return objType;
	}
	public void setObjType(Integer objType) {
		this.objType = objType;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public Integer getChapterId() {
		return chapterId;
	}
	public void setChapterId(Integer chapterId) {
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
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getChapterPath() {
		return chapterPath;
	}
	public void setChapterPath(String chapterPath) {
		this.chapterPath = chapterPath;
	}
	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
	}

}
