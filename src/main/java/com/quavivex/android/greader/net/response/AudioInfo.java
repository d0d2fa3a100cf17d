/*
 * Holds one audio item parsed from a network response, with each field paired through FieldBinding
 * to the response key named in resName; apart from that mapping, the class is only getters and
 * setters on top of BaseResponse. It shares many keys with the article record, such as isSerial,
 * serailId, isTop and the reader counts. It adds three audio URL fields, playingTime, isSole and
 * the isOutSource and outSourceId pair. As there, only the two reader-count getters replace null
 * with 0, and every other getter returns the stored value unchanged.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import java.util.Date;

public class AudioInfo extends BaseResponse {
	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "title")
	private String title;
	
	@FieldBinding(resName = "resourceType")
	private Integer resourceType;
	
	/**
	 * Each of the three URL fields is filled from its own key; nothing here chooses between them
	 * or falls back from one to another when one is null or empty, so that choice rests with
	 * callers.
	 */
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;

	/**
	 * playingTime is an Integer with no initial value, so a response without the key leaves it
	 * null and callers doing arithmetic on it must check first.
	 */
	@FieldBinding(resName = "playingTime")
	private Integer playingTime;
	
	@FieldBinding(resName = "isSerial")
	private Integer isSerial;
	
	@FieldBinding(resName = "serailId")
	 private Integer serailId;
	
	@FieldBinding(resName = "serailName")
	private String serailName;
	
	@FieldBinding(resName = "articleType")
	private Integer articleType;
	
	@FieldBinding(resName = "isComplete")
	private Integer isComplete;
	
	/**
	 * isTop is a String while the neighbouring flags are Integer, so it is compared as text rather
	 * than as a number.
	 */
	@FieldBinding(resName = "isTop")
	 private String isTop;
	
	@FieldBinding(resName = "createTime")
	private Date createTime;
	
	@FieldBinding(resName = "updateTime")
	private Date updateTime;

	@FieldBinding(resName = "isHot")
	private Integer isHot;
	
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;
	
	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;
	
	@FieldBinding(resName = "collectNum")
	 private Integer collectNum;
	
	@FieldBinding(resName = "isSole")
	private Integer isSole;

	@FieldBinding(resName = "commentNum")
	private Integer commentNum;
	
	@FieldBinding(resName = "serailAllNum")
	private Integer serailAllNum;
	
	/**
	 * isOutSource and outSourceId are separate fields with no check tying them together, so either
	 * can be set or null independently of the other.
	 */
	@FieldBinding(resName = "isOutSource")
	private Integer isOutSource;
	
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;
	
	@FieldBinding(resName = "introduce")
	 private String introduce;
	
	@FieldBinding(resName = "articlePic")
	private String articlePic;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getResourceType() {
		return resourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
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

	public Integer getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(Integer playingTime) {
		this.playingTime = playingTime;
	}

	public Integer getIsSerial() {
		return isSerial;
	}

	public void setIsSerial(Integer isSerial) {
		this.isSerial = isSerial;
	}

	public Integer getSerailId() {
		return serailId;
	}

	public void setSerailId(Integer serailId) {
		this.serailId = serailId;
	}

	public String getSerailName() {
		return serailName;
	}

	public void setSerailName(String serailName) {
		this.serailName = serailName;
	}

	public Integer getArticleType() {
		return articleType;
	}

	public void setArticleType(Integer articleType) {
		this.articleType = articleType;
	}

	public Integer getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Integer isComplete) {
		this.isComplete = isComplete;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	/**
	 * Returns 0 when readerCount is null, so unboxing the result never meets null, but callers
	 * cannot tell an absent count from a stored zero; for example, an unset field and a field set
	 * to 0 both give 0.
	 */
	public Integer getReaderCount() {
		return readerCount == null ? 0 : readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	/**
	 * manualReaderCount gets the same null-to-0 fallback and is kept apart from readerCount; any
	 * total of the two is left to callers.
	 */
	public Integer getManualReaderCount() {
		return manualReaderCount == null ? 0 : manualReaderCount;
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

	public Integer getIsSole() {
		return isSole;
	}

	public void setIsSole(Integer isSole) {
		this.isSole = isSole;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getSerailAllNum() {
		return serailAllNum;
	}

	public void setSerailAllNum(Integer serailAllNum) {
		this.serailAllNum = serailAllNum;
	}

	public Integer getIsOutSource() {
		return isOutSource;
	}

	public void setIsOutSource(Integer isOutSource) {
		this.isOutSource = isOutSource;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
	}

	 
	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getArticlePic() {
		return articlePic;
	}

	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}
	
}
