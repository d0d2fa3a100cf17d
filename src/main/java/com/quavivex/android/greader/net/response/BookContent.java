/*
 * Carries a book's text as one String bound under bookContents, readable directly since the field
 * is public.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class BookContent extends BaseResponse{

	@FieldBinding(resName = "bookContents")
	public String bookContents;

	public String getBookContents() {
		return bookContents;
	}

	public void setBookContents(String bookContents) {
		this.bookContents = bookContents;
	}

}
