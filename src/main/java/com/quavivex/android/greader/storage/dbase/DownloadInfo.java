/*
 * Describes one download as a row of the download_info table. A row records the content and
 * chapter it belongs to, where the file goes, and how far the transfer has got. The row id comes
 * from DBaseDao, and equals and hashCode are built on that id alone, so a saved record compares by
 * row and not by content. The live HttpHandler and the edit-mode tick are marked Transient, so
 * xUtils stores neither of them. The class is Serializable.
 */
package com.quavivex.android.greader.storage.dbase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载记录 in Download.db. contentType: 1 essay, 2 audio, 3 book. downloadType: 1 a download the
 * user asked for (the default), 2 an audio preload into the cache. states: HttpHandler.State value.
 */
@Table(name = "download_info")
public class DownloadInfo extends DBaseDao implements java.io.Serializable {
	@Column(column = "downloadUrl")
	private String downloadUrl;
	@Column(column = "contentId")
	private String contentId;
	@Column(column = "contentName")
	private String contentName;
	@Column(column = "chapterId")
	private String chapterId;
	@Column(column = "chapterName")
	private String chapterName;
	@Column(column = "userId")
	private String userId;
	/**
	 * Uses the same numbering as ContentType.getCode, so ContentType.findLabelByCode turns this
	 * value into a label.
	 */
	@Column(column = "contentType")
	private int contentType;
	/**
	 * Starts at 1, so a record built without a call to setDownloadType counts as a user download;
	 * only an explicit set gives 2.
	 */
	@Column(column = "downloadType")
	private int downloadType = 1;
	@Column(column = "autoRename")
	private boolean autoRename;
	@Column(column = "autoResume")
	private boolean autoResume;
	@Column(column = "fileName")
	private String fileName;
	@Column(column = "fileSavePath")
	private String fileSavePath;
	@Column(column = "downloadTime")
	private String downloadTime;
	@Column(column = "introduce")
	private String introduce;
	@Column(column = "authorName")
	private String authorName;
	/**
	 * Boxed, so a missing rating stays null instead of reading as 0.0; manualStarLevel and
	 * chapterseno are boxed the same way. Code that unboxes them must check for null first.
	 */
	@Column(column = "starLevel")
	private Double starLevel;
	@Column(column = "manualStarLevel")
	private Double manualStarLevel;
	@Column(column = "chapterseno")
	private Integer chapterseno;
	@Column(column = "states")
	private int states;
	/**
	 * Declared long, like progress, so values beyond the int range still fit.
	 */
	@Column(column = "fileLength")
	private long fileLength;
	@Column(column = "progress")
	private long progress;
	/**
	 * The running transfer for this record. Because it is Transient, a record read back from the
	 * table has a null handler until setHandler is called again.
	 */
	@Transient
	private HttpHandler<File> handler;
	/** Whether the row is ticked in an edit-mode list; not stored. */
	@Transient
	private boolean isSelected;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Double starLevel) {
		this.starLevel = starLevel;
	}

	public Double getManualStarLevel() {
		return manualStarLevel;
	}

	public void setManualStarLevel(Double manualStarLevel) {
		this.manualStarLevel = manualStarLevel;
	}

	public Integer getChapterseno() {
		return chapterseno;
	}

	public void setChapterseno(Integer chapterseno) {
		this.chapterseno = chapterseno;
	}

	public int getStates() {
		return states;
	}

	public void setStates(int states) {
		this.states = states;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/** One saved row is one record: a copy read from Download.db equals the one DownloadManager holds. */
	@Override
	public boolean equals(Object o) {
		// An unsaved record has id 0, so it equals only itself: two new records are never equal
		// even when they share a URL. Two saved copies with id 7 are equal whatever their other
		// fields hold.
		return o == this || (o instanceof DownloadInfo && getId() != 0 && getId() == ((DownloadInfo) o).getId());
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal records share a nonzero id and so have the same hash. Every
		// unsaved record hashes to 0, which is allowed because each one equals only itself.
		return getId();
	}
}
