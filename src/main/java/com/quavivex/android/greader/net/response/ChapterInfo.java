/*
 * Holds one entry of a chapter list: the same id, position, title, order and audio fields as
 * ChapterDetail, plus a cntindex value. Each field is bound through a FieldBinding key and exposed
 * through plain accessors. ORDERED_NO and ORDERED_YES name the two values of isOrdered.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 章节
 */
public class ChapterInfo extends BaseResponse{
	/**
	 * Match the 0 and 1 that isOrdered holds. Because isOrdered is an int, an instance whose
	 * isOrdered was never set reads as ORDERED_NO.
	 */
	public static final int ORDERED_NO = 0;
	public static final int ORDERED_YES = 1;
	/**
	 * Bound under id, not itemId, so searching the data for itemId finds nothing.
	 */
	@FieldBinding(resName = "id")
	private Integer itemId;
	// 章节索引号
	@FieldBinding(resName = "chapterallindex")
	private String chapterAllIndex;
	// 章节号
	@FieldBinding(resName = "chapterid")
	private String chapterId;
	// 本卷顺序号
	@FieldBinding(resName = "chapterseno")
	private int chapterSeqNo;
	// 章节标题
	@FieldBinding(resName = "chaptertitle")
	private String chapterTitle;
	// 带前缀的章节标题
	@FieldBinding(resName = "chaptertitlestr")
	private String chapterTitleStr;
	// 本章是否已订购：0：未订购；1：已订购
	@FieldBinding(resName = "thisChapterIsOrdered")
	private int isOrdered;
	// 本卷在全书中的顺序号
	@FieldBinding(resName = "volumeallindex")
	private int volumeAllIndex;
	// 本卷顺序号
	@FieldBinding(resName = "volumeseno")
	private int volumeSeqNo;
	// 音频地址
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;
	
	/**
	 * Parallel to audioUrl32 and audioUrl128, each with its own key. None falls back to another
	 * when null.
	 */
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	
	/**
	 * The Java name chapterIndex differs from its key cntindex. As an int it reads 0 when
	 * unfilled, so index 0 and a missing value look the same.
	 */
	@FieldBinding(resName = "cntindex")
	private int chapterIndex;
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	public String getChapterAllIndex() {
		return chapterAllIndex;
	}
	public void setChapterAllIndex(String chapterAllIndex) {
		this.chapterAllIndex = chapterAllIndex;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	public int getChapterSeqNo() {
		return chapterSeqNo;
	}
	public void setChapterSeqNo(int chapterSeqNo) {
		this.chapterSeqNo = chapterSeqNo;
	}
	public String getChapterTitle() {
		return chapterTitle;
	}
	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}
	public String getChapterTitleStr() {
		return chapterTitleStr;
	}
	public void setChapterTitleStr(String chapterTitleStr) {
		this.chapterTitleStr = chapterTitleStr;
	}
	/**
	 * Compare the result with ORDERED_YES or ORDERED_NO rather than with a literal.
	 */
	public int getIsOrdered() {
		return isOrdered;
	}
	public void setIsOrdered(int isOrdered) {
		this.isOrdered = isOrdered;
	}
	public int getVolumeAllIndex() {
		return volumeAllIndex;
	}
	public void setVolumeAllIndex(int volumeAllIndex) {
		this.volumeAllIndex = volumeAllIndex;
	}
	public int getVolumeSeqNo() {
		return volumeSeqNo;
	}
	public void setVolumeSeqNo(int volumeSeqNo) {
		this.volumeSeqNo = volumeSeqNo;
	}
	public String getAudioUrl32() {
		return audioUrl32;
	}
	public void setAudioUrl32(String audioUrl32) {
		this.audioUrl32 = audioUrl32;
	}
	public String getAudioUrl64() {
		return audioUrl64;
	}
	public void setAudioUrl64(String audioUrl64) {
		this.audioUrl64 = audioUrl64;
	}
	public String getAudioUrl128() {
		return audioUrl128;
	}
	public void setAudioUrl128(String audioUrl128) {
		this.audioUrl128 = audioUrl128;
	}
  public int getChapterIndex() {
	return chapterIndex;
  }
  public void setChapterIndex(int chapterIndex) {
	this.chapterIndex = chapterIndex;
  }
  
  
}
