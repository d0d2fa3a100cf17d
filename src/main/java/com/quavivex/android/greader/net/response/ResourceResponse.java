/*
 * Holds one resource entry from a server response: identity, name and picture, author and channel
 * details, reading counters and rating values, each bound to its key through FieldBinding. It adds
 * one client-side flag, checked, which has no binding and is reached only through isChecked and
 * setChecked. Accessors return fields unchanged. Boxed numbers read null until set, except
 * manualReaderCount, which starts at 0.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * @功能描述 资源对象
 */
public class ResourceResponse extends BaseResponse {

	/**
	 * These constants are Strings, while resourceType below is bound as an Integer. Integer.equals
	 * given a String is always false, so a comparison between them must convert one side first.
	 */
	public static final String TYPE_ONE = "1";
	public static final String TYPE_TWO = "2";
	public static final String TYPE_THREE = "3";

	/**
	 * resourceId is an Integer here, while MineCollectionInfo keeps its resourceId as a String.
	 */
	@FieldBinding(resName = "resourceId")
	private Integer resourceId;

	@FieldBinding(resName = "resourceType")
	private Integer resourceType;

	@FieldBinding(resName = "resourceName")
	private String resourceName;

	@FieldBinding(resName = "resourcePic")
	private String resourcePic;

	@FieldBinding(resName = "introduce")
	private String introduce;

	@FieldBinding(resName = "authorId")
	private Integer authorId;

	@FieldBinding(resName = "authorName")
	private String authorName;

	/**
	 * outResourceId is a String kept apart from resourceId; nothing here derives one from the
	 * other.
	 */
	@FieldBinding(resName = "outResourceId")
	private String outResourceId;

	/**
	 * A primitive int bound from the lowercase key "cntindex", so it reads 0 rather than null when
	 * never set, as in MineCollectionInfo.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntIndex;

	@FieldBinding(resName = "readerCount")
	private Integer readerCount;

	@FieldBinding(resName = "collectNum")
	private Integer collectNum;

	/**
	 * Bound from "commentCount", while MineCollectionInfo reads its comment total from
	 * "commentNum", so the two classes fill comment totals from differently named keys.
	 */
	@FieldBinding(resName = "commentCount")
	private Integer commentCount;

	@FieldBinding(resName = "isFamous")
	private Integer isFamous;

	@FieldBinding(resName = "starLevel")
	private Double starLevel;

	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;

	@FieldBinding(resName = "headUrl")
	private String headUrl;

	@FieldBinding(resName = "channelName")
	private String channelName;

	/**
	 * channelId is a String here, not an Integer as in ActivityDetail, so comparing the two needs
	 * a conversion.
	 */
	@FieldBinding(resName = "channelId")
	private String channelId;

	/**
	 * attentionStatus is stored as a String, so its values are compared as text rather than as
	 * numbers.
	 */
	@FieldBinding(resName = "attentionStatus")
	private String attentionStatus;

	/**
	 * Starts at 0, so getManualReaderCount returns 0 rather than null when nothing sets it.
	 * Calling the setter with null still replaces that default with null.
	 */
	@FieldBinding(resName = "manualReaderCount")
	private Integer manualReaderCount = 0;

	@FieldBinding(resName = "readUrl")
	private String readUrl;

	@FieldBinding(resName = "serialProp")
	private String serialProp;

	/**
	 * Has no binding, so the response never fills it. It starts false and holds a client-side
	 * flag.
	 */
	private boolean checked;

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getResourceType() {
		return resourceType;
	}

	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourcePic() {
		return resourcePic;
	}

	public void setResourcePic(String resourcePic) {
		this.resourcePic = resourcePic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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

	public String getOutResourceId() {
		return outResourceId;
	}

	public void setOutResourceId(String outResourceId) {
		this.outResourceId = outResourceId;
	}

	public int getCntIndex() {
		return cntIndex;
	}

	public void setCntIndex(int cntIndex) {
		this.cntIndex = cntIndex;
	}

	public Integer getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(Integer readerCount) {
		this.readerCount = readerCount;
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

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getIsFamous() {
		return isFamous;
	}

	public void setIsFamous(Integer isFamous) {
		this.isFamous = isFamous;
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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(String attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	/**
	 * Uses the isChecked form because the field is a primitive boolean, unlike the getIs... names
	 * MineCollectionInfo uses for its flags.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Returns the default 0 until a setter call or the binding replaces it.
	 */
	public Integer getManualReaderCount() {
		return manualReaderCount;
	}

	public void setManualReaderCount(Integer manualReaderCount) {
		this.manualReaderCount = manualReaderCount;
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
