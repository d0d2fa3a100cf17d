/*
 * Persists one digest as a row of book_digests through xUtils annotations. Each field is the
 * column of the same name, except mBGColor, which is stored as bgColor. The class only holds
 * values: DigestDBHelper finds a row again by userID, contentId, contentType, chaptersId, position
 * and count, and DigestActionHost builds new ones from a selection. A new object starts with
 * position4Txt -1, action 1 and status -1.
 */
package com.quavivex.android.greader.storage.dbase.digest;

import com.quavivex.android.greader.storage.dbase.DBaseDao;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 书摘/笔记: a marked passage of a book (contentType 3) or essay (1) with the user's note (msg).
 * The passage is count characters from position in chapter chaptersId; position4Txt is the offset
 * in plain text, -1 when there is none. action: -1 not yet on the server, 1 saved, 0 deleted;
 * status: 1 synced, -1 waiting to be synced.
 */
@Table(name = "book_digests")
public class BookDigests extends DBaseDao {
	/**
	 * First part of the lookup key; DigestActionHost puts in a default user id when no one is
	 * signed in.
	 */
	@Column(column = "userID")
	private String userID;
	@Column(column = "contentId")
	private String contentId;
	@Column(column = "contentName")
	private String contentName;
	@Column(column = "outContentId")
	private String outContentId;
	@Column(column = "contentType")
	private int contentType;
	@Column(column = "chaptersId")
	private int chaptersId;
	/**
	 * Start offset; with count the passage is position..position+count-1, so selecting characters
	 * 10 to 14 stores position 10 and count 5. Changing either makes DigestDBHelper treat the row
	 * as a different digest.
	 */
	@Column(column = "position")
	private int position;
	@Column(column = "count")
	private int count;
	@Column(column = "position4Txt")
	private int position4Txt = -1;
	/**
	 * Stored text of the passage; getDigestText falls back to it when the chapter is not shown or
	 * the page gives no text.
	 */
	@Column(column = "content")
	private String content;
	@Column(column = "msg")
	private String msg;
	@Column(column = "date")
	private long date;
	@Column(column = "serverId")
	private String serverId;
	@Column(column = "action")
	private int action = 1;
	/**
	 * Starts at -1, so a new digest is among those getSyncBookDigests returns until its status is
	 * set otherwise.
	 */
	@Column(column = "status")
	private int status = -1;
	/** Background colour of the mark. */
	@Column(column = "bgColor")
	public int mBGColor;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getOutContentId() {
		return outContentId;
	}

	public void setOutContentId(String outContentId) {
		this.outContentId = outContentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getChaptersId() {
		return chaptersId;
	}

	public void setChaptersId(int chaptersId) {
		this.chaptersId = chaptersId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPosition4Txt() {
		return position4Txt;
	}

	public void setPosition4Txt(int position4Txt) {
		this.position4Txt = position4Txt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBGColor() {
		return mBGColor;
	}

	/**
	 * BookDigestsSpan reads this in updateDrawState, so a new colour shows the next time the text
	 * is drawn.
	 */
	public void setBGColor(int bgColor) {
		this.mBGColor = bgColor;
	}
}
