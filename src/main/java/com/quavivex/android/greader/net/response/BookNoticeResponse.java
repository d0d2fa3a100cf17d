/*
 * One chapter entry from a book's table of contents, mapped from JSON by
 * BaseResponse.fromJsonObject. index, text, href and checkedFlag have setters, so an entry can be
 * built or changed in code; bookId, outBookId and source are set only by parsing. Every field is
 * boxed or a String, so missing keys leave nulls.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 书籍目录中的一章：index 章序号，text 章名，href 地址，checkedFlag "1" 表示已选（收费标记）
 */
public class BookNoticeResponse extends BaseResponse {

	@FieldBinding(resName = "bookId")
	private Integer bookId;

	@FieldBinding(resName = "outBookId")
	private String outBookId;

	@FieldBinding(resName = "index")
	private Integer index;

	@FieldBinding(resName = "text")
	private String text;

	@FieldBinding(resName = "href")
	private String href;

	/**
	 * Declared as a String, so a JSON number 1 arrives as "1" through String.valueOf and still
	 * equals "1".
	 */
	@FieldBinding(resName = "checkedFlag")
	private String checkedFlag;

	@FieldBinding(resName = "source")
	private String source;

	public Integer getBookId() {
		return bookId;
	}

	public String getOutBookId() {
		return outBookId;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getCheckedFlag() {
		return checkedFlag;
	}

	public void setCheckedFlag(String checkedFlag) {
		this.checkedFlag = checkedFlag;
	}

	public String getSource() {
		return source;
	}

}
