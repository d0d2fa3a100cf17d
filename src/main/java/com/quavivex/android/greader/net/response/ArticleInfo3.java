/*
 * Holds one article record parsed from a network response, with each field paired through
 * FieldBinding to the response key named in resName. The class extends BaseResponse and has no
 * logic beyond getters and setters, so whatever fills it works through the annotations or the
 * setters. Reader counts are the only values given a fallback: getReaderCount and
 * getManualReaderCount turn a missing value into 0. Every other getter returns its field as
 * stored, null included.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import java.util.Date;

public class ArticleInfo3 extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;
	
	@FieldBinding(resName = "title")
	private String title;
	
	@FieldBinding(resName = "isSerial")
	private Integer isSerial;
	
	@FieldBinding(resName = "serailId")
	private Integer serailId;
	
	@FieldBinding(resName = "serailName")
	private String serailName;
	
	@FieldBinding(resName = "isComplete")
	private Integer isComplete;
	
	/**
	 * isTop is kept as a String, unlike the Integer flags isSerial, isComplete and isHot, so
	 * callers compare it as text and must parse it to read it as a number.
	 */
	@FieldBinding(resName = "isTop")
	private String isTop;
	
	@FieldBinding(resName = "isHot")
	private Integer isHot;
	
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;
	
	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;
	
	@FieldBinding(resName = "collectNum")
	private Integer collectNum;
	
	@FieldBinding(resName = "commentNum")
	private Integer commentNum;
	
	@FieldBinding(resName = "serailAllNum")
	private Integer serailAllNum;
	
	/**
	 * createTime and updateTime are typed as Date, so response values must already be Date objects
	 * when these fields are filled; the class itself does no conversion.
	 */
	@FieldBinding(resName = "createTime")
	private Date createTime;
	
	@FieldBinding(resName = "updateTime")
	private Date updateTime;
	
	@FieldBinding(resName = "sourceUrl")
	private String sourceUrl;
	
	@FieldBinding(resName = "articleType")
	private Integer articleType;
	
	@FieldBinding(resName = "sourceType")
	private Integer sourceType;
	
	@FieldBinding(resName = "sourceId")
	private String sourceId;
	
	@FieldBinding(resName = "sourceName")
	private String sourceName;
	
	@FieldBinding(resName = "audioPath")
	private String audioPath;
	
	@FieldBinding(resName = "articlePic")
	private String articlePic;
	
	@FieldBinding(resName = "introduce")
	private String introduce;
	
	
	
	/**
	 * Wrapper getters like this one return null when the key was absent or never set, and
	 * assigning the result to an int unboxes it, which throws NullPointerException on null.
	 */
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
	public Integer getIsHot() {
		return isHot;
	}
	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}
	/**
	 * Returns 0 instead of null, so a missing count and a real count of zero look the same to
	 * callers, while setReaderCount still stores null as given. For example, with readerCount
	 * unset the call yields 0, and with 15 it yields 15.
	 */
	public Integer getReaderCount() {
		return readerCount == null ? 0: readerCount;
	}
	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}
	/**
	 * Applies the same null-to-0 fallback as getReaderCount to manualReaderCount; the two counts
	 * are kept apart and nothing here adds them together.
	 */
	public Integer getManualReaderCount() {
		return manualReaderCount == null ? 0: manualReaderCount;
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
	public Integer getSerailAllNum() {
		return serailAllNum;
	}
	public void setSerailAllNum(Integer serailAllNum) {
		this.serailAllNum = serailAllNum;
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
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getArticlePic() {
		return articlePic;
	}
	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	
}
