/*
 * Holds one book entry from a channel listing, filled through the fromJsonObject method inherited
 * from BaseResponse. Every field except isBookRead has a FieldBinding whose resName matches its
 * name. isBookRead is local state that callers change through either of its two setters. A few
 * getters replace null with 0, and the others pass null through.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class ChannelBook extends BaseResponse {
	
	/**
	 * Plain int constants with the values 0 and 1. No field or method in this class refers to
	 * them.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALT = 1;
	
	@FieldBinding(resName = "bookId")
	private String bookId;
	@FieldBinding(resName = "bookName")
	private String bookName;
	@FieldBinding(resName = "author")
	private String author;
	@FieldBinding(resName = "introduce")
	private String introduce;
	@FieldBinding(resName = "coverPath")
	private String coverPath;
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;
	
	/**
	 * Kept apart from readerCount, and each has its own getter. Neither getter combines or
	 * compares the two values.
	 */
	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;
	@FieldBinding(resName = "isFamous")
	private Integer isFamous;
	/**
	 * Boxed Double fields. getStarLevel and getManualStarLevel return null when nothing was
	 * assigned.
	 */
	@FieldBinding(resName = "starLevel")
	private Double starLevel;
	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;
	@FieldBinding(resName = "headUrl")
	private String headUrl;
	@FieldBinding(resName = "commentCount")
	private Integer commentCount;
	@FieldBinding(resName = "shareNum")
	private Integer shareNum;
	@FieldBinding(resName = "collectNum")
	private Integer collectNum;
	@FieldBinding(resName = "authorName")
	private String authorName;
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;

	/**
	 * A primitive int, unlike the other counts here, so it reads 0 rather than null when never
	 * assigned.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntindex;

	@FieldBinding(resName = "isTestRead")
	private Integer isTestRead;
	
	@FieldBinding(resName = "readUrl")
	private String readUrl;
	
	/**系列属性*/
	@FieldBinding(resName = "serialProp")
	private String serialProp;
	
	/**
	 * Has no FieldBinding, so response values never fill it. It changes only through setBookRead
	 * or setBookReadFlag.
	 */
	private boolean isBookRead;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/**
	 * Null becomes 0, so callers can unbox the result safely. getManualReaderCount below does the
	 * same.
	 */
	public Integer getReaderCount() {
		return readerCount == null ? 0 : readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	public Integer getManualReaderCount() {
		return manualReaderCount == null ? 0 : manualReaderCount;
	}

	public void setManualReaderCount(Integer manualReaderCount) {
		this.manualReaderCount = manualReaderCount;
	}

	/**
	 * Passes null through. Check it before unboxing, unlike the defaulted counts.
	 */
	public Integer getIsFamous() {
		return isFamous;
	}

	public void setIsFamous(Integer isFamous) {
		this.isFamous = isFamous;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Double starLevel) {
		this.starLevel = starLevel;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getShareNum() {
		return shareNum;
	}

	public void setShareNum(Integer shareNum) {
		this.shareNum = shareNum;
	}

	public Integer getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(Integer collectNum) {
		this.collectNum = collectNum;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
	}
	
	public boolean isBookRead() {
		return isBookRead;
	}

	/**
	 * Does the same as setBookReadFlag, since both assign isBookRead. Either one can be used.
	 */
	public void setBookRead(boolean isBookRead) {
		this.isBookRead = isBookRead;
	}
	
	public int getCntindex() {
		return cntindex;
	}

	public void setCntindex(int cntindex) {
		this.cntindex = cntindex;
	}

	public void setBookReadFlag(boolean b){
		isBookRead = b;
	}
	
	

	public Double getManualStarLevel() {
		return manualStarLevel;
	}

	public void setManualStarLevel(Double manualStarLevel) {
		this.manualStarLevel = manualStarLevel;
	}

	/**
	 * Returns 0 when the field is null, so an unset value reads the same as 0.
	 */
	public Integer getIsTestRead() {
		return isTestRead == null ? 0 : isTestRead;
	}

	public void setIsTestRead(Integer isTestRead) {
		this.isTestRead = isTestRead;
	}
	
	public String getReadUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	/**
	 * 获取系列属性
	 */
	public String getSerialProp() {
		return serialProp;
	}

	/**
	 * 设置系列属性
	 */
	public void setSerialProp(String serialProp) {
		this.serialProp = serialProp;
	}

	/**
	 * Lists fields up to isBookRead. It does not include isTestRead, readUrl or serialProp, so
	 * extend it by hand when a field should appear in log output.
	 */
	@Override
	public String toString() {
		return "ChannelBook [bookId=" + bookId + ", bookName=" + bookName
				+ ", author=" + author + ", introduce=" + introduce
				+ ", coverPath=" + coverPath + ", readerCount=" + readerCount
				+ ", manualReaderCount=" + manualReaderCount + ", isFamous="
				+ isFamous + ", starLevel=" + starLevel + ", manualStarLevel="
				+ manualStarLevel + ", headUrl=" + headUrl + ", commentCount="
				+ commentCount + ", shareNum=" + shareNum + ", collectNum="
				+ collectNum + ", authorName=" + authorName + ", outSourceId="
				+ outSourceId + ", cntindex=" + cntindex + ", isBookRead="
				+ isBookRead + "]";
	}

}
