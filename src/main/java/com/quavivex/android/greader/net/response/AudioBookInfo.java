/*
 * Holds one audio book's details, with each field tagged by a FieldBinding resName, and lets the
 * object be written to and rebuilt from an Android Parcel. writeToParcel writes the fields in a
 * fixed order, and CREATOR's readFromParcel reads them back in that same order into a new
 * instance, rebuilding tags as a JsonObjectList. bookNum, outSourceId, collectStatus, collectId
 * and commentCount are not parcelled, so a copy that is read back has them at 0 or null.
 * Everything else is getters and setters, two of which report a null count as 0.
 */
package com.quavivex.android.greader.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;

import java.util.ArrayList;

public class AudioBookInfo extends BaseResponse implements Parcelable {

	/**
	 * The anonymous class implements the raw Creator interface, so the overridden methods return
	 * Object and hand off to the typed helpers readFromParcel and createArray.
	 */
	public static final Parcelable.Creator<AudioBookInfo> CREATOR = new Parcelable.Creator() {
		// Reads must match writeToParcel one for one, in both order and kind (readInt for
		// writeInt, readString for writeString). If a field is added to only one side, every later
		// value shifts. For example, an int read where a String was written corrupts all the
		// fields after it.
		public AudioBookInfo readFromParcel(Parcel in) {
			AudioBookInfo obj = new AudioBookInfo();
			obj.setBookId(in.readInt());
			obj.setTitle(in.readString());
			obj.setIntroduce(in.readString());
			obj.setContent(in.readString());
			obj.setKeyword(in.readString());
			obj.setArticlePic(in.readString());
			obj.setAuthorId(in.readInt());
			obj.setAuthorName(in.readString());
			obj.setAuthorRank(in.readString());
			obj.setFamous(in.readInt());
			obj.setHeadUrl(in.readString());
			obj.setArticleNum(in.readInt());
			obj.setAudioNum(in.readInt());
			obj.setResourceType(in.readInt());
			obj.setOutSource(in.readInt());
			obj.setAudioUrl128(in.readString());
			obj.setAudioUrl64(in.readString());
			obj.setAudioUrl32(in.readString());
			obj.setPlayingTime(in.readInt());
			obj.setResourceSize(in.readInt());
			obj.setSerial(in.readInt());
			obj.setSerailId(in.readInt());
			obj.setSerailName(in.readString());
			obj.setComplete(in.readInt());
			obj.setTop(in.readString());
			obj.setOnline(in.readInt());
			obj.setSource(in.readString());
			obj.setChannelId(in.readInt());
			obj.setHot(in.readInt());
			// These three reads return boxed Doubles, which are null when the field was null.
			obj.setStarLevel((Double) in.readValue(null));
			obj.setManualStarLevel((Double) in.readValue(null));
			obj.setRatio((Double) in.readValue(null));
			// These counters follow the three boxed values because writeToParcel writes them in
			// that position.
			obj.setReaderCount(in.readInt());
			obj.setManualReaderCount(in.readInt());
			obj.setShareNum(in.readInt());
			obj.setCollectNum(in.readInt());
			obj.setZanNum(in.readInt());
			obj.setSole(in.readInt());
			obj.setChannelIds(in.readString());
			obj.setChannelName(in.readString());
			// The TagInfo class loader lets the list elements be unparcelled. A null result means
			// tags was null when written, and the field is left null.
			ArrayList<TagInfo> tags = in.readArrayList(TagInfo.class.getClassLoader());
			if (tags != null) {
			// readArrayList gives a plain ArrayList, so the elements are copied into a
			// JsonObjectList built with TagInfo.class to match the field's type. An empty written
			// list comes back as an empty JsonObjectList, not null.
			JsonObjectList<TagInfo> temp = new JsonObjectList<TagInfo>(TagInfo.class);
			temp.addAll(tags);
			obj.setTags(temp);
			}
			// Fields that readFromParcel never sets keep their Java defaults, which is 0 for the
			// int bookNum and null for the object fields.
			return obj;
		}

		public AudioBookInfo[] createArray(int size) {
			return null;
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);

		}
	};

	/**
	 * 0 means the parcel carries no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bookId);
		dest.writeString(title);
		dest.writeString(introduce);
		dest.writeString(content);
		dest.writeString(keyword);
		dest.writeString(articlePic);
		dest.writeInt(authorId);
		dest.writeString(authorName);
		dest.writeString(authorRank);
		dest.writeInt(famous);
		dest.writeString(headUrl);
		dest.writeInt(articleNum);
		dest.writeInt(audioNum);
		dest.writeInt(resourceType);
		dest.writeInt(outSource);
		dest.writeString(audioUrl128);
		dest.writeString(audioUrl64);
		dest.writeString(audioUrl32);
		dest.writeInt(playingTime);
		dest.writeInt(resourceSize);
		dest.writeInt(serial);
		dest.writeInt(serailId);
		dest.writeString(serailName);
		dest.writeInt(complete);
		dest.writeString(top);
		dest.writeInt(online);
		dest.writeString(source);
		dest.writeInt(channelId);
		dest.writeInt(hot);
		// writeValue keeps starLevel, manualStarLevel and ratio boxed, so null values are allowed.
		dest.writeValue(starLevel);
		dest.writeValue(manualStarLevel);
		dest.writeValue(ratio);
		dest.writeInt(readerCount);
		dest.writeInt(manualReaderCount);
		dest.writeInt(shareNum);
		dest.writeInt(collectNum);
		dest.writeInt(zanNum);
		dest.writeInt(sole);
		dest.writeString(channelIds);
		dest.writeString(channelName);
		// tags is written last, and readArrayList reads it last. Moving it means moving both calls
		// together.
		dest.writeList(tags);
	}

	/**
	 * Several resName values differ from the field names. For example, bookId is bound to "id",
	 * and the int flags famous, outSource, serial and complete are bound to keys prefixed with
	 * "is".
	 */
	@FieldBinding(resName = "id")
	private int bookId;
	@FieldBinding(resName = "title")
	private String title;
	@FieldBinding(resName = "introduce")
	private String introduce;
	@FieldBinding(resName = "content")
	private String content;
	@FieldBinding(resName = "keyword")
	private String keyword;
	@FieldBinding(resName = "articlePic")
	private String articlePic;
	@FieldBinding(resName = "authorId")
	private int authorId;
	@FieldBinding(resName = "authorName")
	private String authorName;
	@FieldBinding(resName = "authorRank")
	private String authorRank;
	@FieldBinding(resName = "isFamous")
	private int famous;
	@FieldBinding(resName = "headUrl")
	private String headUrl;
	@FieldBinding(resName = "articleNum")
	private int articleNum;
	@FieldBinding(resName = "audioNum")
	private int audioNum;
	/**
	 * bookNum is bound here but is not written by writeToParcel, so it does not survive
	 * parcelling.
	 */
	@FieldBinding(resName = "bookNum")
	private int bookNum;
	@FieldBinding(resName = "resourceType")
	private int resourceType;
	@FieldBinding(resName = "isOutSource")
	private int outSource;
	/**
	 * outSourceId is a String bound to "outSourceId" and, like bookNum, is left out of the parcel.
	 */
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;
	@FieldBinding(resName = "playingTime")
	private int playingTime;
	@FieldBinding(resName = "resourceSize")
	private int resourceSize;

	@FieldBinding(resName = "isSerial")
	private int serial;
	@FieldBinding(resName = "serailId")
	private int serailId;
	@FieldBinding(resName = "serailName")
	private String serailName;
	@FieldBinding(resName = "isComplete")
	private int complete;
	/**
	 * top is a String even though it is bound to "isTop", unlike the int-typed "is" fields around
	 * it, and it is parcelled with writeString.
	 */
	@FieldBinding(resName = "isTop")
	private String top;
	@FieldBinding(resName = "isOnline")
	private int online;
	@FieldBinding(resName = "source")
	private String source;
	@FieldBinding(resName = "channelId")
	private int channelId;
	@FieldBinding(resName = "isHot")
	private int hot;

	/**
	 * Boxed Double rather than double, so an unset value stays null instead of becoming 0.0.
	 */
	@FieldBinding(resName = "starLevel")
	private Double starLevel;
	@FieldBinding(resName = "manualStarLevel")
	private Double manualStarLevel;
	@FieldBinding(resName = "ratio")
	private Double ratio;

	@FieldBinding(resName = "readerCount")
	private int readerCount;
	@FieldBinding(resName = "manualReaderCount")
	private int manualReaderCount;

	@FieldBinding(resName = "shareNum")
	private int shareNum;
	@FieldBinding(resName = "collectNum")
	private int collectNum;
	@FieldBinding(resName = "zanNum")
	private int zanNum;
	@FieldBinding(resName = "isSole")
	private int sole;
	@FieldBinding(resName = "channelIds")
	private String channelIds;
	/**
	 * collectStatus, collectId and commentCount are boxed Integers that are not parcelled, so each
	 * starts as null until a setter runs.
	 */
	@FieldBinding(resName = "collectStatus")
	private Integer collectStatus;

	@FieldBinding(resName = "collectId")
	private Integer collectId;

	@FieldBinding(resName = "commentCount")
	private Integer commentCount;

	@FieldBinding(resName = "channelName")
	private String channelName;

	/**
	 * targetType names TagInfo next to the list field, which is the same element class that
	 * readFromParcel uses to rebuild tags.
	 */
	@FieldBinding(resName = "tags", targetType = TagInfo.class)
	private JsonObjectList<TagInfo> tags;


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

	/**
	 * Maps null to 0, so callers always get a number. For example, with commentCount never set,
	 * this returns 0 rather than null.
	 */
	public Integer getCommentCount() {
		return commentCount == null ? 0 : commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Unlike the collectStatus and commentCount getters, this applies no default and returns null
	 * when unset. Unboxing that into an int throws NullPointerException.
	 */
	public Integer getCollectId() {
		return collectId;
	}

	public void setCollectId(Integer collectId) {
		this.collectId = collectId;
	}

	/**
	 * Returns 0 when collectStatus is null. A set value such as 1 is returned as is.
	 */
	public Integer getCollectStatus() {
		return collectStatus == null ? 0 : collectStatus;
	}

	public void setCollectStatus(Integer collectStatus) {
		this.collectStatus = collectStatus;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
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

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorRank() {
		return authorRank;
	}

	public void setAuthorRank(String authorRank) {
		this.authorRank = authorRank;
	}

	public int getFamous() {
		return famous;
	}

	public void setFamous(int famous) {
		this.famous = famous;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getArticleNum() {
		return articleNum;
	}

	public void setArticleNum(int articleNum) {
		this.articleNum = articleNum;
	}

	public int getAudioNum() {
		return audioNum;
	}

	public void setAudioNum(int audioNum) {
		this.audioNum = audioNum;
	}

	public int getBookNum() {
		return bookNum;
	}

	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getOutSource() {
		return outSource;
	}

	public void setOutSource(int outSource) {
		this.outSource = outSource;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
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

	public int getPlayingTime() {
		return playingTime;
	}

	public void setPlayingTime(int playingTime) {
		this.playingTime = playingTime;
	}

	public int getResourceSize() {
		return resourceSize;
	}

	public void setResourceSize(int resourceSize) {
		this.resourceSize = resourceSize;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public int getSerailId() {
		return serailId;
	}

	public void setSerailId(int serailId) {
		this.serailId = serailId;
	}

	public String getSerailName() {
		return serailName;
	}

	public void setSerailName(String serailName) {
		this.serailName = serailName;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	/**
	 * May return null, because starLevel is boxed and is restored from the parcel with readValue.
	 * Unboxing a null into a double throws.
	 */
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

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public int getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(int readerCount) {
		this.readerCount = readerCount;
	}

	public int getManualReaderCount() {
		return manualReaderCount;
	}

	public void setManualReaderCount(int manualReaderCount) {
		this.manualReaderCount = manualReaderCount;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public int getSole() {
		return sole;
	}

	public void setSole(int sole) {
		this.sole = sole;
	}

	/**
	 * channelIds is a String, separate from the int channelId. Both are parcelled, channelIds near
	 * the end just before channelName.
	 */
	public String getChannelIds() {
		return channelIds;
	}

	public void setChannelIds(String channelIds) {
		this.channelIds = channelIds;
	}
}
