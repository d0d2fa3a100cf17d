/*
 * Holds one reading bookmark as returned by a network response and converts it into the local
 * BookMark used by the storage package. Fields are filled through FieldBinding keys or setters,
 * and toBookMark then copies them field by field, renaming several on the way and fixing two
 * values. Times and percent arrive and leave as String, with no parsing in between.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;

public class BookMarkRecord extends BaseResponse{
	
		@FieldBinding(resName = "id")
		private Integer id;
		
		@FieldBinding(resName = "userId")
		private Integer userId;
		
		@FieldBinding(resName = "objId")
		private Integer objId;
		
		@FieldBinding(resName = "objType")
		private Integer objType;
		
		@FieldBinding(resName = "chapterId")
		private Integer chapterId;
		
		@FieldBinding(resName = "sequence")
		private Integer sequence;
		
		@FieldBinding(resName = "position")
		private Integer position;
		
		@FieldBinding(resName = "offsetTime")
		private Integer offsetTime;
		
		@FieldBinding(resName = "source")
		private Integer source;
		
		@FieldBinding(resName = "updateTime")
		private String updateTime;
		
		@FieldBinding(resName = "percent")
		private String percent;
		
		@FieldBinding(resName = "objName")
		private String objName;
		
		@FieldBinding(resName = "createTime")
		private String createTime;
		
		@FieldBinding(resName = "outSourceId")
		private String outSourceId;
		
		/**
		 * cntindex is a primitive int, so an unset value reaches toBookMark as 0 instead of null.
		 */
		@FieldBinding(resName = "cntindex")
		private int cntindex;
		
		@FieldBinding(resName = "serialProp")
		private String serialProp;
		
		public BookMarkRecord() {
		}
		
		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public Integer getUserId() {
			return userId;
		}
		public void setUserId(Integer userId) {
			this.userId = userId;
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
		public Integer getOffsetTime() {
			return offsetTime;
		}
		public void setOffsetTime(Integer offsetTime) {
			this.offsetTime = offsetTime;
		}
		public Integer getSource() {
			return source;
		}
		public void setSource(Integer source) {
			this.source = source;
		}
		public String getUpdateTime() {
			return updateTime;
		}
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}
		public String getPercent() {
			return percent;
		}
		public void setPercent(String percent) {
			this.percent = percent;
		}
		public String getObjName() {
			return objName;
		}
		public void setObjName(String objName) {
			this.objName = objName;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getOutSourceId() {
			return outSourceId;
		}
		public void setOutSourceId(String outSourceId) {
			this.outSourceId = outSourceId;
		}
		public int getCntindex() {
			return cntindex;
		}
		public void setCntindex(int cntindex) {
			this.cntindex = cntindex;
		}
		
		
		public String getSerialProp() {
			return serialProp;
		}

		public void setSerialProp(String serialProp) {
			this.serialProp = serialProp;
		}

		/**
		 * 转换为本地书签
		 */
		public BookMark toBookMark(){
			// Each call builds a fresh BookMark, so later changes made to it do not flow back into
			// this record.
			BookMark bookMark = new BookMark();
			// IDs go through String.valueOf, so 42 becomes "42", and a null id or userId becomes
			// the text "null" instead of a null reference.
			bookMark.setBookmarkID(String.valueOf(getId()));
			bookMark.setUserID(String.valueOf(getUserId()));
			bookMark.setChapterID(getChapterId());
			bookMark.setSequence(getSequence());
			bookMark.setPosition(getPosition());
			bookMark.setProgressPercent(getPercent());
			// objId becomes the content ID the same way, while objType, objName, outSourceId and
			// percent go under the local names resourceType, contentName, outContentId and
			// progressPercent.
			bookMark.setContentID(String.valueOf(getObjId()));
			bookMark.setOutContentId(getOutSourceId());
			bookMark.setCntindex(getCntindex());
			bookMark.setResourceType(getObjType());
			bookMark.setContentName(getObjName());
			// The response's updateTime is what the local bookmark holds as its recent read time,
			// and createTime is copied as its creation time.
			bookMark.setRecentReadTime(getUpdateTime());
			bookMark.setCreateTime(getCreateTime());
			// bookmarkType and softDelete are always set to 0 here, whatever the response held,
			// since this record has no fields for them.
			bookMark.setBookmarkType(0);
			bookMark.setSoftDelete(0);
			bookMark.setSerialProp(getSerialProp());
			return bookMark;
		}
}
