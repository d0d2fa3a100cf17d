/*
 * Holds a short book summary from a network response: four fields paired through FieldBinding with
 * the keys bookId, bookName, author and coverPath. Each has a plain getter and setter, and the
 * getter returns null when the key was not filled.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class BookBrief extends BaseResponse {
	
	@FieldBinding(resName = "bookId")
	private Integer bookId;

	@FieldBinding(resName = "bookName")
	private String bookName;
	
	@FieldBinding(resName = "author")
	private String author;
	
	@FieldBinding(resName = "coverPath")
	private String coverPath;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
}
