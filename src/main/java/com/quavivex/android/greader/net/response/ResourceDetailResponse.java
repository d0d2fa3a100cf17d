/*
 * Represents one item of a timeline feed. It extends BookResourceInfo with the fields an article,
 * audio, book or date-separator row may carry. Every bound field comes through FieldBinding, and
 * which of them apply depends on sourceType. Setters exist for sourceType, title, reader and
 * collect counts, rank, attention and collect state, and collect id; the other bound fields are
 * read-only. hasReadRecord is a separate local flag.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 关注与精选时间线上的一项资源：sourceType "1" 文章，"2" 音频，"3" 书，"4" 日期分隔行；shelvesTime 为上架时间
 */
public class ResourceDetailResponse extends BookResourceInfo {

	/**
	 * id, sourceId and resourceId are three distinct bound values of different types (Integer,
	 * Integer, String). Nothing here derives one from another.
	 */
	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "sourceId")
	private Integer sourceId;

	/**
	 * sourceType is a String, so checks compare text such as "4", not an int.
	 */
	@FieldBinding(resName = "sourceType")
	private String sourceType;

	@FieldBinding(resName = "title")
	private String title;

	@FieldBinding(resName = "introduce")
	private String introduce;

	@FieldBinding(resName = "resourcePic")
	private String resourcePic;

	@FieldBinding(resName = "contentUrl")
	private String contentUrl;

	@FieldBinding(resName = "downloadUrl")
	private String downloadUrl;

	@FieldBinding(resName = "authorId")
	private Integer authorId;

	@FieldBinding(resName = "authorName")
	private String authorName;

	@FieldBinding(resName = "headUrl")
	private String headUrl;

	@FieldBinding(resName = "isFamous")
	private Integer isFamous;

	@FieldBinding(resName = "channelName")
	private String channelName;

	/**
	 * readerCount and manualReaderCount are bound separately, as are starLevel and
	 * manualStarLevel. This class keeps both values of each pair and leaves any choice or sum to
	 * the caller.
	 */
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;

	@FieldBinding(resName = "collectNum")
	private Integer collectNum;

	@FieldBinding(resName = "commentCount")
	private Integer commentCount;

	@FieldBinding(resName = "shareNum")
	private Integer shareNum;

	/**
	 * Star levels are boxed Double and may be fractional. They are null until bound.
	 */
	@FieldBinding(resName = "starLevel")
	private Double starLevel;

	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;

	@FieldBinding(resName = "rank")
	private Integer rank;

	@FieldBinding(resName = "isRecommend")
	private Integer isRecommend;

	@FieldBinding(resName = "isSole")
	private Integer isSole;

	@FieldBinding(resName = "isTestRead")
	private Integer isTestRead;

	@FieldBinding(resName = "shelvesTime")
	private String shelvesTime;

	@FieldBinding(resName = "attentionStatus")
	private Integer attentionStatus;

	@FieldBinding(resName = "collectStatus")
	private Integer collectStatus;

	@FieldBinding(resName = "collectId")
	private Integer collectId;

	@FieldBinding(resName = "resourceId")
	private String resourceId;

	@FieldBinding(resName = "outBookId")
	private String outBookId;

	/**
	 * cntindex is a primitive int, so it defaults to 0 rather than null, unlike the boxed counters
	 * around it.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntindex;

	/**
	 * author, name and coverUrl sit beside authorName, title and resourcePic. The class does not
	 * merge them, so callers choose which one to display.
	 */
	@FieldBinding(resName = "author")
	private String author;

	@FieldBinding(resName = "name")
	private String name;

	@FieldBinding(resName = "coverUrl")
	private String coverUrl;

	@FieldBinding(resName = "serialName")
	private String serialName;

	@FieldBinding(resName = "serialProp")
	private String serialProp;

	/** 音频资源（sourceType "2"）：外部专辑 id 与各码率的播放地址，AudioPlayManager 播放时用 */
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;

	/**
	 * Each of these getters returns its own address with no fallback. Picking an available address
	 * when another is null is left to the player.
	 */
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;

	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;

	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;

	public Integer getId() {
		return id;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getResourcePic() {
		return resourcePic;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public Integer getIsFamous() {
		return isFamous;
	}

	public String getChannelName() {
		return channelName;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	/**
	 * Replaces the bound count. The change lives only in this object.
	 */
	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	public Integer getManualReaderCount() {
		return manualReaderCount;
	}

	public Integer getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(Integer collectNum) {
		this.collectNum = collectNum;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public Integer getShareNum() {
		return shareNum;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public Double getManualStarLevel() {
		return manualStarLevel;
	}

	public Integer getRank() {
		return rank;
	}

	/**
	 * rank is a boxed Integer, null until bound or set, and writable.
	 */
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public Integer getIsRecommend() {
		return isRecommend;
	}

	public Integer getIsSole() {
		return isSole;
	}

	public Integer getIsTestRead() {
		return isTestRead;
	}

	public String getShelvesTime() {
		return shelvesTime;
	}

	public Integer getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(Integer attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public Integer getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(Integer collectStatus) {
		this.collectStatus = collectStatus;
	}

	public Integer getCollectId() {
		return collectId;
	}

	/**
	 * collectId is writable alongside collectStatus, and setCollectStatus does not touch it. After
	 * a local collect or uncollect, both should be updated.
	 */
	public void setCollectId(Integer collectId) {
		this.collectId = collectId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public int getCntindex() {
		return cntindex;
	}

	public String getAuthor() {
		return author;
	}

	public String getName() {
		return name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getSerialName() {
		return serialName;
	}

	public String getSerialProp() {
		return serialProp;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public String getAudioUrl32() {
		return audioUrl32;
	}

	public String getAudioUrl64() {
		return audioUrl64;
	}

	public String getAudioUrl128() {
		return audioUrl128;
	}

	/** 本机是否有阅读记录，不来自服务器 */
	private boolean hasReadRecord;

	/**
	 * The accessor is hasReadRecord(), not isHasReadRecord(). The flag is false on every newly
	 * created object until set.
	 */
	public boolean hasReadRecord() {
		return hasReadRecord;
	}

	public void setHasReadRecord(boolean hasReadRecord) {
		this.hasReadRecord = hasReadRecord;
	}

}
