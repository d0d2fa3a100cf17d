/*
 * Carries a user's profile both as a parsed server reply and as a row of user_info_record. Every
 * field except id has a FieldBinding for the reply key and a Column for the table, and both use
 * the same name. The class extends BaseResponse instead of DBaseDao, so it declares its own id.
 * The counts are boxed Integers, which keeps null distinct from 0. The class is Serializable and
 * Cloneable, and clone gives a copy that can be edited apart from the original.
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户信息: the profile the server answers for a user, also kept in Common.db (user_info_record).
 */
@Table(name = "user_info_record")
public class UserInfo extends BaseResponse implements Cloneable, java.io.Serializable {
	/**
	 * Has neither a Column nor a FieldBinding annotation, so it is not read from the reply. It is
	 * also separate from DBaseDao's id, because this class does not extend DBaseDao.
	 */
	private int id;
	/**
	 * Boxed, so it can be null; unboxing a null value into a long throws NullPointerException.
	 */
	@FieldBinding(resName = "userId")
	@Column(column = "userId")
	private Long userId;
	@FieldBinding(resName = "account")
	@Column(column = "account")
	private String account;
	@FieldBinding(resName = "password")
	@Column(column = "password")
	private String password;
	@FieldBinding(resName = "nickname")
	@Column(column = "nickname")
	private String nickname;
	@FieldBinding(resName = "email")
	@Column(column = "email")
	private String email;
	@FieldBinding(resName = "mobile")
	@Column(column = "mobile")
	private String mobile;
	@FieldBinding(resName = "source")
	@Column(column = "source")
	private String source;
	@FieldBinding(resName = "sex")
	@Column(column = "sex")
	private Integer sex;
	@FieldBinding(resName = "birthday")
	@Column(column = "birthday")
	private String birthday;
	@FieldBinding(resName = "signature")
	@Column(column = "signature")
	private String signature;
	@FieldBinding(resName = "photoUrl")
	@Column(column = "photoUrl")
	private String photoUrl;
	/**
	 * Kept beside photoUrl; nothing here derives either value from the other.
	 */
	@FieldBinding(resName = "photoid")
	@Column(column = "photoid")
	private String photoid;
	/**
	 * score and totalScore are separate columns, and nothing in this class computes one from the
	 * other.
	 */
	@FieldBinding(resName = "score")
	@Column(column = "score")
	private Integer score;
	@FieldBinding(resName = "totalScore")
	@Column(column = "totalScore")
	private Integer totalScore;
	/**
	 * attentionNum and beAttentionNum are two independent counts. Like every count here, each is
	 * boxed, so an unset count is null and not 0.
	 */
	@FieldBinding(resName = "attentionNum")
	@Column(column = "attentionNum")
	private Integer attentionNum;
	@FieldBinding(resName = "beAttentionNum")
	@Column(column = "beAttentionNum")
	private Integer beAttentionNum;
	@FieldBinding(resName = "noteNum")
	@Column(column = "noteNum")
	private Integer noteNum;
	@FieldBinding(resName = "collectionNum")
	@Column(column = "collectionNum")
	private Integer collectionNum;
	@FieldBinding(resName = "readNum")
	@Column(column = "readNum")
	private Integer readNum;
	@FieldBinding(resName = "commentNum")
	@Column(column = "commentNum")
	private Integer commentNum;
	@FieldBinding(resName = "shareNum")
	@Column(column = "shareNum")
	private Integer shareNum;
	@FieldBinding(resName = "unReadUserMsgNum")
	@Column(column = "unReadUserMsgNum")
	private Integer unReadUserMsgNum;
	@FieldBinding(resName = "unReadQuestionNum")
	@Column(column = "unReadQuestionNum")
	private Integer unReadQuestionNum;
	@FieldBinding(resName = "readHoursNum")
	@Column(column = "readHoursNum")
	private Integer readHoursNum;
	/**
	 * readBookNum, readAudioNum and readArticleNum are counted per kind. readNum is its own column
	 * and is not checked against their sum.
	 */
	@FieldBinding(resName = "readBookNum")
	@Column(column = "readBookNum")
	private Integer readBookNum;
	@FieldBinding(resName = "readAudioNum")
	@Column(column = "readAudioNum")
	private Integer readAudioNum;
	@FieldBinding(resName = "readArticleNum")
	@Column(column = "readArticleNum")
	private Integer readArticleNum;
	/**
	 * readAudioTimes and readArticleTimes sit apart from readHoursNum, and the class keeps no
	 * conversion between them.
	 */
	@FieldBinding(resName = "readAudioTimes")
	@Column(column = "readAudioTimes")
	private Integer readAudioTimes;
	@FieldBinding(resName = "readArticleTimes")
	@Column(column = "readArticleTimes")
	private Integer readArticleTimes;

	/**
	 * Plain accessor for this class's own id. It has the same name as DBaseDao.getId, but the two
	 * classes are unrelated, so code that takes a DBaseDao cannot accept a UserInfo.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(Integer attentionNum) {
		this.attentionNum = attentionNum;
	}

	public Integer getBeAttentionNum() {
		return beAttentionNum;
	}

	public void setBeAttentionNum(Integer beAttentionNum) {
		this.beAttentionNum = beAttentionNum;
	}

	public Integer getNoteNum() {
		return noteNum;
	}

	public void setNoteNum(Integer noteNum) {
		this.noteNum = noteNum;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getShareNum() {
		return shareNum;
	}

	public void setShareNum(Integer shareNum) {
		this.shareNum = shareNum;
	}

	public Integer getUnReadUserMsgNum() {
		return unReadUserMsgNum;
	}

	public void setUnReadUserMsgNum(Integer unReadUserMsgNum) {
		this.unReadUserMsgNum = unReadUserMsgNum;
	}

	public Integer getUnReadQuestionNum() {
		return unReadQuestionNum;
	}

	public void setUnReadQuestionNum(Integer unReadQuestionNum) {
		this.unReadQuestionNum = unReadQuestionNum;
	}

	public Integer getReadHoursNum() {
		return readHoursNum;
	}

	public void setReadHoursNum(Integer readHoursNum) {
		this.readHoursNum = readHoursNum;
	}

	public Integer getReadBookNum() {
		return readBookNum;
	}

	public void setReadBookNum(Integer readBookNum) {
		this.readBookNum = readBookNum;
	}

	public Integer getReadAudioNum() {
		return readAudioNum;
	}

	public void setReadAudioNum(Integer readAudioNum) {
		this.readAudioNum = readAudioNum;
	}

	public Integer getReadArticleNum() {
		return readArticleNum;
	}

	public void setReadArticleNum(Integer readArticleNum) {
		this.readArticleNum = readArticleNum;
	}

	public Integer getReadAudioTimes() {
		return readAudioTimes;
	}

	public void setReadAudioTimes(Integer readAudioTimes) {
		this.readAudioTimes = readAudioTimes;
	}

	public Integer getReadArticleTimes() {
		return readArticleTimes;
	}

	public void setReadArticleTimes(Integer readArticleTimes) {
		this.readArticleTimes = readArticleTimes;
	}

	/** The nickname, or "" when there is none. */
	public String getNicknameBlank() {
		// Lets callers set or join text without a null check. An empty nickname is returned as it
		// is, not replaced.
		return nickname == null ? "" : nickname;
	}

	/** A field-by-field copy, for screens that edit the profile before saving it. */
	@Override
	public UserInfo clone() {
		try {
			// The copy takes each field as it stands, id included. The Long, Integer and String
			// values it shares cannot change, so setting a field on the copy never alters the
			// original.
			return (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// UserInfo declares Cloneable, which is what Object.clone checks. The checked
			// exception is rethrown unchecked, so callers of clone need no catch.
			throw new AssertionError(e);
		}
	}
}
