/*
 * Carries one article's data as a BaseResponse subclass: the article itself, its author, the
 * previous and next articles, its series, counters and source details. Each mapped field has a
 * FieldBinding whose resName gives the key it is bound to, and each is exposed through a plain
 * getter, most also through a setter. No method derives or checks a value, because every accessor
 * reads or writes exactly one field. The object is only as complete as whatever filled it, and
 * since every field is a reference type that starts as null, callers must treat any of them as
 * possibly absent.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

/**
 * 文章信息
 * 
 */
public class ArticleInfo extends BaseResponse {

	/**
	 * Two-valued codes kept beside the fields. Each OFF/ON pair is 0 and 1, while the LEVEL and
	 * MODE pairs below start at 1, so a 0 matches neither a LEVEL nor a MODE constant.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;

	public static final int CHECK_OFF = 0;
	public static final int CHECK_ON = 1;

	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;
	
	public static final int TOGGLE_OFF = 0;
	public static final int TOGGLE_ON = 1;
	
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	
	/** 是否是系列推荐 */
	@FieldBinding(resName = "isSerial")
	private Integer isSerial;
	/** 系列推荐的serialId */
	@FieldBinding(resName = "serailId")
	private Integer serailId;
	/**
	 * The field is spelled serailName, like its bound key, while its accessors are getSerialName
	 * and setSerialName. The annotation records the key, not the field name, so when renaming the
	 * field keep the resName text as it is.
	 */
	@FieldBinding(resName = "serailName")
	private String serailName;
	/**上一篇id*/
	@FieldBinding(resName = "preArticleId")
	private Integer preArticleId;
	/**下一篇id*/
	@FieldBinding(resName = "nextArticleId")
	private Integer nextArticleId;
	/**
	 * Title of the previous article, paired with preArticleId and preArticlePic. Nothing here
	 * keeps the three in step, so any of them may be null while the others are set.
	 */
	@FieldBinding(resName = "preArticleTitle")
	private String preArticleTitle;
	/**
	 * Picture of the previous article, held as a String like the other picture fields.
	 */
	@FieldBinding(resName = "preArticlePic")
	private String preArticlePic;
	/**
	 * Counterpart of preArticleTitle for the next article; it goes with nextArticleId and
	 * nextArticlePic and, like them, stays null unless filled.
	 */
	@FieldBinding(resName = "nextArticleTitle")
	private String nextArticleTitle;
	/**
	 * Picture of the next article, kept as a String alongside nextArticleTitle.
	 */
	@FieldBinding(resName = "nextArticlePic")
	private String nextArticlePic;

	/** 是否完结 */
	@FieldBinding(resName = "isComplete")
	private Integer isComplete;

	/** 是否置顶 */
	@FieldBinding(resName = "isTop")
	private String isTop;

	/** 作者ID */
	@FieldBinding(resName = "userId")
	private Integer userId;

	/** 创建时间 */
	@FieldBinding(resName = "createTime")
	private String createTime;

	/** 修改时间 */
	@FieldBinding(resName = "updateTime")
	private String updateTime;

	/**
	 * An Integer flag bound under isOnline. As a wrapper it is null when never filled, so unboxing
	 * it into an int without a null check throws NullPointerException.
	 */
	@FieldBinding(resName = "isOnline")
	private Integer isOnline;

	/**
	 * Path string bound under filePath; this class neither resolves nor checks it.
	 */
	@FieldBinding(resName = "filePath")
	private String filePath;

	/**
	 * Bound under isOnlineEdit, the same key UserResource binds, and likewise an Integer that
	 * stays null until filled.
	 */
	@FieldBinding(resName = "isOnlineEdit")
	private Integer isOnlineEdit;

	/** 文章来源 */
	@FieldBinding(resName = "source")
	private String source;
	
	/**
	 * An Integer flag bound under isHot. Compare it with equals, or unbox only after a null check,
	 * since a missing value is null rather than 0.
	 */
	@FieldBinding(resName = "isHot")
	private Integer isHot;
	
	/**星级*/
	@FieldBinding(resName = "starLevel")
	private Double starLevel;
	
	/**手动设置的星级*/
	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;

	/**评论条数*/
	@FieldBinding(resName = "commentCount")
	private Integer commentCount;
	
	/**评论参与率*/
	@FieldBinding(resName = "ratio")
	private Double ratio;
	
	/**阅读人数*/
	@FieldBinding(resName = "readerCount")
	private Integer readerCount;
	
	/**手动设置的阅读人数*/
	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount;
	
	/**分享次数*/
	@FieldBinding(resName = "shareNum")
	private Integer shareNum;
	
	/**收藏次数*/
	@FieldBinding(resName = "collectNum")
	private Integer collectNum;
	
	/**点赞个数*/
	@FieldBinding(resName = "zanNum")
	private Integer zanNum;
	
	/**是否独占*/
	@FieldBinding(resName = "isSole")
	private Integer isSole;
	
	/**频道id组合*/
	@FieldBinding(resName = "channelIds")
	private String channelIds;
	
	/**收藏状态*/
	@FieldBinding(resName = "collectStatus")
	private Integer collectStatus;
	
	/**收藏的id*/
	@FieldBinding(resName = "collectId")
	private Integer collectId;
	
	/**
	 * URL string bound under sourceUrl, held apart from the source text above and from sourceId
	 * and sourceName below.
	 */
	@FieldBinding(resName = "sourceUrl")
	private String sourceUrl;
	
	/**文章类型*/
	@FieldBinding(resName = "articleType")
	private Integer articleType;
	
	/**
	 * Numeric code bound under sourceType. It sits beside sourceId and sourceName, which are both
	 * Strings.
	 */
	@FieldBinding(resName = "sourceType")
	private Integer sourceType;
	
	/**
	 * Kept as a String even though most other ids in this class are Integers, so comparing it with
	 * an Integer id needs an explicit conversion.
	 */
	@FieldBinding(resName = "sourceId")
	private String sourceId;
	
	/**
	 * Name string bound under sourceName, paired with sourceId.
	 */
	@FieldBinding(resName = "sourceName")
	private String sourceName;
	
	/**
	 * Audio path bound under audioPath; nothing here checks it against mediaType.
	 */
	@FieldBinding(resName = "audioPath")
	private String audioPath;

	/** 媒体类型：2 带朗读音频 */
	@FieldBinding(resName = "mediaType")
	private Integer mediaType;
	
	/**
	 * Integer bound under attentionStatus; it is null when not filled.
	 */
	@FieldBinding(resName = "attentionStatus")
	private Integer attentionStatus;
	
	/**频道id*/
	@FieldBinding(resName = "channelId")
	private String channelId;
	/**频道名称*/
	@FieldBinding(resName = "channelName")
	private String channelName;
	
	/**
	 * Bound under authorRank as a String, not a number, so any numeric comparison of ranks needs
	 * parsing first.
	 */
	@FieldBinding(resName = "authorRank")
	private String authorRank;

	/**
	 * The only field in this class whose binding gives a targetType, naming TagInfo as the element
	 * class of the list.
	 */
	@FieldBinding(resName = "tags",targetType=TagInfo.class)
	private JsonObjectList<TagInfo> tags;
	
	/**
	 * String bound under singer; like the other text fields it may be null.
	 */
	@FieldBinding(resName = "singer")
	private String singer;
	/**结束语*/
	@FieldBinding(resName = "peroration")
	private String peroration;
	
	// ---------------- 文章数据 ----------------
	/** 文章 ID */
	@FieldBinding(resName = "id")
	private Integer id;

	/** 文章标题 */
	@FieldBinding(resName = "title")
	private String title;

	/** 文章描述 */
	@FieldBinding(resName = "introduce")
	private String introduce;

	/** 文章内容 */
	@FieldBinding(resName = "content")
	private String content;

	/** 关键字 */
	@FieldBinding(resName = "keyword")
	private String keyword;
	/** 文章配图*/
	@FieldBinding(resName = "articlePic")
	private String articlePic;
	// ---------------- 作者信息 ----------------
	/** 作者 ID */
	@FieldBinding(resName = "authorId")
	private Integer authorId;

	/** 作者名称 */
	@FieldBinding(resName = "authorName")
	private String authorName;

	/**是否是名人*/

	@FieldBinding(resName = "isFamous")
	private Integer isFamous;
	/** 作者头像URL */
	@FieldBinding(resName = "headUrl")
	private String headUrl;

	/** 作者文章数量 */
	@FieldBinding(resName = "articleNum")
	private Integer articleNum;

	/** 作者音频数量 */
	@FieldBinding(resName = "audioNum")
	private Integer audioNum;

	/** 作者图书数量 */
	@FieldBinding(resName = "bookNum")
	private Integer bookNum;

	/**
	 * Returns null rather than 0 when no id was filled, so unboxing the result needs a null check
	 * first.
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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getArticlePic() {
		return articlePic;
	}

	public void setArticlePic(String articlePic) {
		this.articlePic = articlePic;
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	
	public Integer getIsFamous() {
		return isFamous;
	}

	public void setIsFamous(Integer isFamous) {
		this.isFamous = isFamous;
	}
	

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Integer getArticleNum() {
		return articleNum;
	}

	public void setArticleNum(Integer articleNum) {
		this.articleNum = articleNum;
	}

	public Integer getAudioNum() {
		return audioNum;
	}

	public void setAudioNum(Integer audioNum) {
		this.audioNum = audioNum;
	}

	public Integer getBookNum() {
		return bookNum;
	}

	public void setBookNum(Integer bookNum) {
		this.bookNum = bookNum;
	}

	public Integer getPreArticleId() {
		return preArticleId;
	}

	public void setPreArticleId(Integer preArticleId) {
		this.preArticleId = preArticleId;
	}

	public Integer getNextArticleId() {
		return nextArticleId;
	}

	public void setNextArticleId(Integer nextArticleId) {
		this.nextArticleId = nextArticleId;
	}

	public String getPreArticleTitle() {
		return preArticleTitle;
	}

	public void setPreArticleTitle(String preArticleTitle) {
		this.preArticleTitle = preArticleTitle;
	}

	public String getPreArticlePic() {
		return preArticlePic;
	}

	public void setPreArticlePic(String preArticlePic) {
		this.preArticlePic = preArticlePic;
	}

	public String getNextArticleTitle() {
		return nextArticleTitle;
	}

	public void setNextArticleTitle(String nextArticleTitle) {
		this.nextArticleTitle = nextArticleTitle;
	}

	public String getNextArticlePic() {
		return nextArticlePic;
	}

	public void setNextArticlePic(String nextArticlePic) {
		this.nextArticlePic = nextArticlePic;
	}

	public Integer getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(Integer isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * Returns text, unlike the Integer flags, so test it with a String comparison, not against the
	 * int constants above.
	 */
	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Integer isOnline) {
		this.isOnline = isOnline;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Integer getIsOnlineEdit() {
		return isOnlineEdit;
	}

	public void setIsOnlineEdit(Integer isOnlineEdit) {
		this.isOnlineEdit = isOnlineEdit;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	public Integer getIsSerial() {
		return isSerial;
	}

	public void setIsSerial(Integer isSerial) {
		this.isSerial = isSerial;
	}

	/**
	 * Reads the field spelled serailId; the accessor name and the field name differ only in that
	 * spelling.
	 */
	public Integer getSerialId() {
		return serailId;
	}

	/**
	 * Assigns without this. because the parameter is named serialId and so does not shadow the
	 * field serailId.
	 */
	public void setSerialId(Integer serialId) {
		serailId = serialId;
	}

	public String getSerialName() {
		return serailName;
	}

	/**
	 * Same spelling split as setSerialId: the parameter serialName writes the field serailName.
	 */
	public void setSerialName(String serialName) {
		serailName = serialName;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Double starLevel) {
		this.starLevel = starLevel;
	}
	
	/**
	 * Kept apart from starLevel, and no method here picks one over the other, so callers choose
	 * which to show.
	 */
	public Double getManualStarLevel() {
		return manualStarLevel;
	}

	public void setManualStarLevel(Double manualStarLevel) {
		this.manualStarLevel = manualStarLevel;
	}
	

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
	}

	/**
	 * Held separately from readerCount, and nothing in this class combines or prefers either
	 * value.
	 */
	public Integer getManualReaderCount() {
		return manualReaderCount;
	}

	public void setManualReaderCount(Integer manualReaderCount) {
		this.manualReaderCount = manualReaderCount;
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

	public Integer getZanNum() {
		return zanNum;
	}

	public void setZanNum(Integer zanNum) {
		this.zanNum = zanNum;
	}

	public Integer getIsSole() {
		return isSole;
	}

	public void setIsSole(Integer isSole) {
		this.isSole = isSole;
	}

	public String getChannelIds() {
		return channelIds;
	}

	public void setChannelIds(String channelIds) {
		this.channelIds = channelIds;
	}

	public String getAuthorRank() {
		return authorRank;
	}

	public void setAuthorRank(String authorRank) {
		this.authorRank = authorRank;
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

	public void setCollectId(Integer collectId) {
		this.collectId = collectId;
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

	public Integer getMediaType() {
		return mediaType;
	}

	public Integer getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(Integer attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Returns the held list itself, not a copy, so changes made through the result change this
	 * object.
	 */
	public JsonObjectList<TagInfo> getTags() {
		return tags;
	}

	/**
	 * Stores the given list reference, so later changes to that list show through getTags.
	 */
	public void setTags(JsonObjectList<TagInfo> tags) {
		this.tags = tags;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getPeroration() {
		return peroration;
	}

	public void setPeroration(String peroration) {
		this.peroration = peroration;
	}
	
	
}
