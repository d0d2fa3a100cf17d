/*
 * Models a question record from the server: the asker's details, title and body, read, comment and
 * collect counters, collect and review state, and an optional linked article with its own reader
 * counts. Bound fields are filled through FieldBinding. Title, content, read count and the collect
 * fields also have setters, so a screen can apply an edit or a collect toggle to the object in
 * place. A separate selected flag, with no binding, carries list-edit state.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 问题：collectStatus 1 已收藏；auditState 审核状态
 */
public class QuestionResponse extends BaseResponse {

	@FieldBinding(resName = "id")
	private Integer id;

	@FieldBinding(resName = "userId")
	private Integer userId;

	@FieldBinding(resName = "userName")
	private String userName;

	@FieldBinding(resName = "userHeadPic")
	private String userHeadPic;

	@FieldBinding(resName = "totalScore")
	private Integer totalScore;

	@FieldBinding(resName = "title")
	private String title;

	@FieldBinding(resName = "content")
	private String content;

	@FieldBinding(resName = "createTime")
	private String createTime;

	@FieldBinding(resName = "readCount")
	private Integer readCount;

	@FieldBinding(resName = "commentNum")
	private Integer commentNum;

	@FieldBinding(resName = "collectNum")
	private Integer collectNum;

	@FieldBinding(resName = "collectStatus")
	private Integer collectStatus;

	/**
	 * A boxed Integer, so it is null rather than 0 until bound. Unboxing it needs a null check.
	 */
	@FieldBinding(resName = "unReadNum")
	private Integer unReadNum;

	@FieldBinding(resName = "auditState")
	private Integer auditState;

	@FieldBinding(resName = "resourceId")
	private String resourceId;

	/**
	 * The article fields describe a resource linked to the question. articleReaderCount and
	 * articleManualReaderCount are kept as two separate values, and nothing here combines them.
	 */
	@FieldBinding(resName = "articleTitle")
	private String articleTitle;

	@FieldBinding(resName = "articlePic")
	private String articlePic;

	@FieldBinding(resName = "articleReaderCount")
	private Integer articleReaderCount;

	@FieldBinding(resName = "articleManualReaderCount")
	private Integer articleManualReaderCount;

	public Integer getId() {
		return id;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Overwrites the bound value. The change stays local to this object and is not sent anywhere
	 * from here.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public Integer getCollectNum() {
		return collectNum;
	}

	/**
	 * collectNum and collectStatus are set independently, and neither setter touches the other. A
	 * caller flipping the collect state must adjust the count as well.
	 */
	public void setCollectNum(Integer collectNum) {
		this.collectNum = collectNum;
	}

	public Integer getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(Integer collectStatus) {
		this.collectStatus = collectStatus;
	}

	public Integer getUnReadNum() {
		return unReadNum;
	}

	public Integer getAuditState() {
		return auditState;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticlePic() {
		return articlePic;
	}

	public Integer getArticleReaderCount() {
		return articleReaderCount;
	}

	public Integer getArticleManualReaderCount() {
		return articleManualReaderCount;
	}

	/** 是否被选中（列表编辑时使用，不来自服务器） */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
