/*
 * Maps one row of the audio_chapter_info table through DbUtils @Table and @Column annotations,
 * extending DBaseDao. The public COLUMN_ constants feed both the annotations and the Selectors in
 * AudioBookChapterDBHelper, so a column name is changed in one place. getStruct turns a network
 * chapter response into a row tagged with the owning audio id.
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 有声书的章节信息
 * 
 */
@Table(name="audio_chapter_info")
public class DBAudioChapterInfo extends DBaseDao{
	public static final String COLUMN_AUDIO_ID = "audioId";
	public static final String COLUMN_CHAPTER_ALL_INDEX = "chapterallindex";
	public static final String COLUMN_CHAPTER_SENO = "chapterseno";
	public static final String COLUMN_CHAPTER_TITLE = "chaptertitle";
	public static final String COLUMN_AUDIO_URL_64 = "audioUrl64";
	public static final String COLUMN_CNT_INDEX = "cntindex";
	/**
	 * 有声书ID
	 */
	@Column(column = COLUMN_AUDIO_ID)
	private String audioId;
	/**
	 * 章节全局索引
	 */
	@Column(column = COLUMN_CHAPTER_ALL_INDEX)
	private String chapterallindex;
	/**
	 * 章节顺序
	 */
	@Column(column = COLUMN_CHAPTER_SENO)
	private int chapterseno;
	/**
	 * 章节标题
	 */
	@Column(column = COLUMN_CHAPTER_TITLE)
	private String chaptertitle;
	/**
	 * 音频地址
	 */
	@Column(column = COLUMN_AUDIO_URL_64)
	private String audioUrl64;
	/**
	 * Filled from AudioChepterInfo.getCntIndex() in getStruct.
	 */
	@Column(column = COLUMN_CNT_INDEX)
	private int cntindex;
	
	
	/**
	 * Builds a new row from the response. audioId comes from the mAudioId argument rather than
	 * from info, and every other field is copied one to one. A null info throws
	 * NullPointerException.
	 */
	public static DBAudioChapterInfo getStruct(AudioChepterInfo info,String mAudioId){
		DBAudioChapterInfo dbAudioChapterInfo = new DBAudioChapterInfo();
		dbAudioChapterInfo.setAudioId(mAudioId);
		dbAudioChapterInfo.setChapterallindex(info.getChapterAllIndex());
		dbAudioChapterInfo.setChapterseno(info.getChapterSeNo());
		dbAudioChapterInfo.setChaptertitle(info.getChapterTitle());
		dbAudioChapterInfo.setAudioUrl64(info.getAudioUrl64());
		dbAudioChapterInfo.setCntindex(info.getCntIndex());
		return dbAudioChapterInfo;
	}
	
	
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	public String getChapterallindex() {
		return chapterallindex;
	}
	public void setChapterallindex(String chapterallindex) {
		this.chapterallindex = chapterallindex;
	}
	/**
	 * chapterseno is the int column that AudioBookChapterDBHelper sorts chapter lists by,
	 * ascending.
	 */
	public int getChapterseno() {
		return chapterseno;
	}
	public void setChapterseno(int chapterseno) {
		this.chapterseno = chapterseno;
	}
	public String getChaptertitle() {
		return chaptertitle;
	}
	public void setChaptertitle(String chaptertitle) {
		this.chaptertitle = chaptertitle;
	}
	public String getAudioUrl64() {
		return audioUrl64;
	}
	public void setAudioUrl64(String audioUrl64) {
		this.audioUrl64 = audioUrl64;
	}
	public int getCntindex() {
		return cntindex;
	}
	public void setCntindex(int cntindex) {
		this.cntindex = cntindex;
	}
	
	
}
