/*
 * Describes one collected item as received from the server, mixing resource details, audio links,
 * author data and counters, and it can nest more items of the same type in serialList. Fields with
 * a FieldBinding are filled from their keys. isBookRead and isSelected have no binding and hold
 * client-side flags that start as false. getIsTestRead is the only accessor that alters its value,
 * turning an unset value into 0; the others pass their fields through. toString prints most fields
 * and recurses into nested items.
 */
package com.quavivex.android.greader.net.response;

import java.util.List;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 收藏对象
 */
public class MineCollectionInfo extends BaseResponse {
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_ONE = 1;
	/**
	 * sourceType is an Integer, while resourceType below is a String, so the two type codes are
	 * stored and compared differently.
	 */
	@FieldBinding(resName = "sourceType")
	private Integer sourceType;
	
	@FieldBinding(resName = "sourceId")
	private String sourceId;
	
	@FieldBinding(resName = "audioPath")
	private String audioPath;
	
	/**
	 * The three audio links are separate fields. No accessor falls back to another link when one
	 * is null.
	 */
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;
	
	/**
	 * isOutSource, like isFamous, is an Integer flag rather than a Boolean, so callers compare
	 * numbers and handle null before unboxing.
	 */
	@FieldBinding(resName = "isOutSource")
	private Integer isOutSource;
	
	@FieldBinding(resName = "outSourceId")
	private Integer outSourceId;
	
	@FieldBinding(resName = "authorId")
	private Integer authorId;
	
	@FieldBinding(resName = "headUrl")
	private String headUrl;
	
	@FieldBinding(resName = "shareNum")
	private Integer shareNum;
	
	@FieldBinding(resName = "isFamous")
	private Integer isFamous;
	/**
	 * 是否试读
	 */
	@FieldBinding(resName = "isTestRead")
	private Integer isTestRead;
	
	@FieldBinding(resName = "readUrl")
	private String readUrl;
	
	@FieldBinding(resName = "serialProp")
	private String serialProp;

	/**
	 * The accessors for shelvesStatus and isDelete sit above their field declarations. Java
	 * resolves fields anywhere in the class body, so this order has no effect.
	 */
	public Integer getShelvesStatus() {
		return shelvesStatus;
	}

	public void setShelvesStatus(Integer shelvesStatus) {
		this.shelvesStatus = shelvesStatus;
	}

	/**
	 * isDelete is kept as a String, unlike the Integer flags elsewhere in this class, so its
	 * values are compared as text.
	 */
	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	@FieldBinding(resName = "id")
	private String id;

	/**
	 * resourceId is a String here but an Integer in ResourceResponse, so matching an item against
	 * a resource needs a conversion on one side.
	 */
	@FieldBinding(resName = "resourceId")
	private String resourceId;

	@FieldBinding(resName = "resourceType")
	private String resourceType;

	@FieldBinding(resName = "resourceName")
	private String resourceName;

	@FieldBinding(resName = "coverPath")
	private String coverPath;

	/**
	 * serialFlg is a Boolean that reads null until set. Using it directly in an if statement
	 * unboxes it and throws NullPointerException.
	 */
	@FieldBinding(resName = "serialFlg")
	private Boolean serialFlg;

	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;

	@FieldBinding(resName = "collectNum")
	private Integer collectNum;

	@FieldBinding(resName = "commentNum")
	private Integer commentNum;

	@FieldBinding(resName = "introduce")
	private String introduce;

	@FieldBinding(resName = "playingTime")
	private Integer playingTime;

	@FieldBinding(resName = "sequence")
	private Integer sequence;

	/**
	 * Each element is bound as another MineCollectionInfo, so items nest as deep as the response
	 * goes. The declared type is java.util.List rather than JsonObjectList.
	 */
	@FieldBinding(resName = "serialList", targetType = MineCollectionInfo.class)
	private List<MineCollectionInfo> serialList;

	@FieldBinding(resName = "shelvesStatus")
	private Integer shelvesStatus;

	@FieldBinding(resName = "isDelete")
	private String isDelete;
	
	@FieldBinding(resName = "authorName")
	private String authorName;

	/**
	 * starLevel and manualStarLevel are separate Doubles, as readerCount and manualReaderCount are
	 * separate Integers. This class never combines or picks between them.
	 */
	@FieldBinding(resName = "starLevel")
	private Double starLevel;

	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;

	/**
	 * A primitive int bound from the lowercase key "cntindex", so it reads 0 rather than null when
	 * never set.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntIndex;
	
	@FieldBinding(resName = "sourceUrl")
	private String sourceUrl;
	
	/**
	 * Has no FieldBinding, so the response never fills it. It starts false and changes only
	 * through setIsBookRead or setBookRead.
	 */
	private boolean isBookRead;
	
	
	/**
	 * Also unbound and starts as false. The Boolean setter accepts null, and a null value throws
	 * NullPointerException when unboxed in a condition.
	 */
	private Boolean isSelected = false;
	
	@FieldBinding(resName = "articleType")
	private Integer articleType;

	
	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public Boolean getSerialFlg() {
		return serialFlg;
	}

	public void setSerialFlg(Boolean serialFlg) {
		this.serialFlg = serialFlg;
	}

	public Integer getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(Integer playingTime) {
		this.playingTime = playingTime;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public List<MineCollectionInfo> getSerialList() {
		return serialList;
	}

	public void setSerialList(List<MineCollectionInfo> serialList) {
		this.serialList = serialList;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	public Integer getManualReaderCount() {
		return manualReaderCount;
	}

	public void setManualReaderCount(Integer manualReaderCount) {
		this.manualReaderCount = manualReaderCount;
	}

	public Integer getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(Integer collectNum) {
		this.collectNum = collectNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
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


	/**
	 * Named getIsBookRead rather than isBookRead. setIsBookRead and setBookRead below both write
	 * this one field.
	 */
	public boolean getIsBookRead() {
		return isBookRead;
	}

	public void setIsBookRead(boolean isBookRead) {
		this.isBookRead = isBookRead;
	}
	
	
	/**
	 * Writes the same field as setIsBookRead, so the two setters have identical effects.
	 */
	public void setBookRead(boolean isBookRead) {
		this.isBookRead = isBookRead;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public Integer getArticleType() {
		return articleType;
	}

	public void setArticleType(Integer articleType) {
		this.articleType = articleType;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}


	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getAudioUrl128() {
		return audioUrl128;
	}

	public void setAudioUrl128(String audioUrl128) {
		this.audioUrl128 = audioUrl128;
	}

	public String getAudioUrl64() {
		return audioUrl64;
	}

	public void setAudioUrl64(String audioUrl64) {
		this.audioUrl64 = audioUrl64;
	}

	public String getAudioUrl32() {
		return audioUrl32;
	}

	public void setAudioUrl32(String audioUrl32) {
		this.audioUrl32 = audioUrl32;
	}

	public Integer getIsOutSource() {
		return isOutSource;
	}

	public void setIsOutSource(Integer isOutSource) {
		this.isOutSource = isOutSource;
	}
	
	public Integer getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Integer getShareNum() {
		return shareNum;
	}

	public void setShareNum(Integer shareNum) {
		this.shareNum = shareNum;
	}

	public Integer getIsFamous() {
		return isFamous;
	}

	public void setIsFamous(Integer isFamous) {
		this.isFamous = isFamous;
	}
	public Integer getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(Integer outSourceId) {
		this.outSourceId = outSourceId;
	}
	public int getCntIndex() {
		return cntIndex;
	}

	public void setCntIndex(int cntIndex) {
		this.cntIndex = cntIndex;
	}

	/**
	 * Maps a null isTestRead to 0, so unboxing the result never throws. With nothing set it
	 * returns 0; with 1 set it returns 1.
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

	public String getSerialProp() {
		return serialProp;
	}

	public void setSerialProp(String serialProp) {
		this.serialProp = serialProp;
	}

	@Override
	public String toString() {
		// serialList prints through List.toString, which calls this method on each child, so deep
		// nesting gives long output. cntIndex, isTestRead, readUrl and serialProp are not part of
		// the string.
		return "MineCollectionInfo [id=" + id + ", resourceId=" + resourceId + ", resourceType=" + resourceType + ", resourceName=" + resourceName + ", coverPath=" + coverPath + ", serialFlg=" + serialFlg + ", readerCount="
				+ readerCount + ", manualReaderCount=" + manualReaderCount + ", collectNum=" + collectNum + ", commentNum=" + commentNum + ", introduce=" + introduce + ", playingTime=" + playingTime + ", sequence=" + sequence
				+ ", serialList=" + serialList + ", shelvesStatus=" + shelvesStatus + ", isDelete=" + isDelete + ", authorName=" + authorName + ", starLevel=" + starLevel + ", manualStarLevel=" + manualStarLevel + ", isSelected="
				+ isSelected + ", isBookRead=" + isBookRead + ", sourceUrl=" + sourceUrl + ", articleType=" + articleType + ", sourceType=" + sourceType + ", sourceId=" + sourceId + ", audioPath=" + audioPath
				+ ", audioUrl128=" + audioUrl128 + ", audioUrl64=" + audioUrl64 + ", audioUrl32=" + audioUrl32 + ", isOutSource=" + isOutSource + ", outSourceId=" + outSourceId + ", authorId=" + authorId + ", headUrl="
				+ headUrl + ", shareNum=" + shareNum + ", isFamous=" + isFamous + "]";
	}

}
