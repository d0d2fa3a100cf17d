/*
 * Holds a full book record from a network response, pairing each field through FieldBinding with
 * the response key in resName, and can be written with Java serialization. Fields come in two
 * styles: some are public with initial values such as 0, 0d or "", and the rest are private with
 * no initial value. A new instance therefore starts with empty text and zero counts in the first
 * group and null in the second. The getters mostly return fields as stored, and getIntroduce and
 * getIsTestRead alone substitute "" and 0 for null. Public fields can also be read and written
 * directly, bypassing the accessors.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;
import java.io.Serializable;

/**
 * 图书
 */
public class BookInfo2 extends BaseResponse implements Serializable{
	/**
	 * Fixes the stream class identity for Java serialization: compatible field changes keep old
	 * streams readable only while this value stays the same, and changing it makes previously
	 * serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -8857214902921942234L;
	/**
	 * Flag values as plain ints: 0 for off and 1 for on.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	
	/**
	 * These public fields start at 0 and "", so until something assigns them, readers of the
	 * object see an empty name or zero rather than null; a setter or a direct write can still
	 * store null.
	 */
	@FieldBinding(resName = "bookId")
	public Integer bookId = 0;
	@FieldBinding(resName = "bookName")
	public String bookName = "";
	@FieldBinding(resName = "channelId")
	private String channelId;
	@FieldBinding(resName = "channelName")
	private String channelName;
	/**
	 * tags holds TagInfo elements in a JsonObjectList, and targetType names TagInfo as the element
	 * class for the binding; the field has no initial value, so getTags returns null until it is
	 * filled.
	 */
	@FieldBinding(resName = "tags",targetType = TagInfo.class)
	private JsonObjectList<TagInfo> tags;
	@FieldBinding(resName = "fileSize")
	public Integer fileSize;
	@FieldBinding(resName = "fileName")
	public String fileName;
	@FieldBinding(resName = "filePath")
	public String filePath;
	@FieldBinding(resName = "authorId")
	private Integer authorId;
	@FieldBinding(resName = "author")
	public String author = "";
	@FieldBinding(resName = "introduce")
	public String introduce = "";
	@FieldBinding(resName = "coverPath")
	public String coverPath = "";
	@FieldBinding(resName = "chapterNums")
	public Integer chapterNums = 0;
	@FieldBinding(resName = "outBookId")
	private String outBookId;
	/**
	 * cntindex is a primitive int, so it is 0 rather than null when never set, and a missing key
	 * cannot be told apart from an index of 0.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntindex;

	/**
	 * Both star levels start at 0d; starLevel is public, while manualStarLevel is private and only
	 * reached through its accessors.
	 */
	@FieldBinding(resName = "starLevel")
	public Double starLevel = 0d;
	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel = 0d;

	@FieldBinding(resName = "readerCount")
	public Integer readerCount = 0;
	@FieldBinding(resName = "commentCount")
	public Integer commentCount = 0;
	@FieldBinding(resName = "shareNum")
	public Integer shareNum = 0;
	@FieldBinding(resName = "collectNum")
	public Integer collectNum = 0;
	/**
	 * readerFlg and collectFlg are Boolean with no initial value, so they stay null until set, and
	 * unboxing them in a condition throws NullPointerException.
	 */
	@FieldBinding(resName = "readerFlg")
	public Boolean readerFlg;
	@FieldBinding(resName = "collectFlg")
	public Boolean collectFlg;
	@FieldBinding(resName = "collectId")
	public String collectId = "";
	
	@FieldBinding(resName = "attentionStatus")
	private Integer attentionStatus;
	@FieldBinding(resName = "authorRank")
	private String authorRank;
	@FieldBinding(resName = "isFamous")
	private Integer isFamous;
	@FieldBinding(resName = "headUrl")
	private String headUrl;
	@FieldBinding(resName = "articleNum")
	private Integer articleNum;
	@FieldBinding(resName = "audioNum")
	private Integer audioNum;
	@FieldBinding(resName = "bookNum")
	private Integer bookNum;
	
	@FieldBinding(resName = "isTestRead")
	private Integer isTestRead;
	
	@FieldBinding(resName = "readUrl")
	private String readUrl;
	//文章连载属性
	@FieldBinding(resName = "serialProp")
	private String serialProp;
	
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

	public JsonObjectList<TagInfo> getTags() {
		return tags;
	}

	public void setTags(JsonObjectList<TagInfo> tags) {
		this.tags = tags;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public Integer getAuthorId() {
		return authorId;
	}

	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Returns "" for a null introduce, so text operations on the result never meet null, even
	 * after setIntroduce(null); the field itself keeps the null.
	 */
	public String getIntroduce() {
		return introduce == null ? "" : introduce;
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

	public Integer getChapterNums() {
		return chapterNums;
	}

	public void setChapterNums(Integer chapterNums) {
		this.chapterNums = chapterNums;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public void setOutBookId(String outBookId) {
		this.outBookId = outBookId;
	}

	public int getCntindex() {
		return cntindex;
	}

	public void setCntindex(int cntindex) {
		this.cntindex = cntindex;
	}

	public Double getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(Double starLevel) {
		this.starLevel = starLevel;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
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

	public Boolean getReaderFlg() {
		return readerFlg;
	}

	public void setReaderFlg(Boolean readerFlg) {
		this.readerFlg = readerFlg;
	}

	public Boolean getCollectFlg() {
		return collectFlg;
	}

	public void setCollectFlg(Boolean collectFlg) {
		this.collectFlg = collectFlg;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public Integer getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(Integer attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public String getAuthorRank() {
		return authorRank;
	}

	public void setAuthorRank(String authorRank) {
		this.authorRank = authorRank;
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

	public Double getManualStarLevel() {
		return manualStarLevel;
	}

	public void setManualStarLevel(Double manualStarLevel) {
		this.manualStarLevel = manualStarLevel;
	}

	/**
	 * Returns 0 when isTestRead is null, so an absent value and a stored 0 read alike; for
	 * example, a response without the key gives 0, and one with 1 gives 1.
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
	
}
