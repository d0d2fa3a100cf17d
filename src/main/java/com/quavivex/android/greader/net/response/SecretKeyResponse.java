/*
 * Carries a book's key for a given user and book. bookId and userId have setters, while secretKey
 * has only a getter and keeps its bound value.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 书籍密钥（键名照服务器的 secretKey）
 */
public class SecretKeyResponse extends BaseResponse {

	@FieldBinding(resName = "bookId")
	private String bookId;

	@FieldBinding(resName = "userId")
	private String userId;

	@FieldBinding(resName = "secretKey")
	private String secretKey;

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSecretKey() {
		return secretKey;
	}

}
