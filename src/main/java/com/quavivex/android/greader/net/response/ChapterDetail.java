/*
 * Holds one chapter's details: its id, chapter and volume positions, titles, order state and three
 * audio URLs. Fields are filled through FieldBinding keys, several of which differ from the Java
 * names, and are read back through plain accessors with no checks or derived values. The int
 * fields read 0 when unfilled, while the Integer and String fields read null.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 章节详情
 */
public class ChapterDetail extends BaseResponse{
	/**
	 * Named itemId here but bound under the key id. The field can be renamed freely, but changing
	 * resName changes which key fills it.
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
	// 本章是否已订购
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
	 * The three audioUrl fields differ only in their numeric suffix and key. Each is filled and
	 * read on its own, and any may be null without another taking its place.
	 */
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	/**
	 * The chapter index is kept as a String although the volume indexes are ints, so numeric
	 * ordering needs parsing.
	 */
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
	/**
	 * Returns 0 when chapterseno was never filled, which cannot be told apart from a real 0.
	 */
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
	 * An int, so an unfilled value reads 0.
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
}
