/*
 * Holds two lists from one response: author entries built as AuthorInfo2 and channel entries built
 * as BookCategory, each element type chosen by the targetType on its binding.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.collection.JsonObjectList;

/**
 * @功能描述 作者列表返回
 */
public class AuthorListResponse extends BaseResponse {
	/**
	 * The field name differs from the key "authorInfoVos"; only resName decides which key fills
	 * it.
	 */
	@FieldBinding(resName = "authorInfoVos", targetType = AuthorInfo2.class)
	private JsonObjectList<AuthorInfo2> authorInfoList;

	@FieldBinding(resName = "authorChannelVos", targetType = BookCategory.class)
	private JsonObjectList<BookCategory> authorChannelList;

	
	public JsonObjectList<AuthorInfo2> getAuthorInfoList() {
		return authorInfoList;
	}

	public void setAuthorInfoList(JsonObjectList<AuthorInfo2> authorInfoList) {
		this.authorInfoList = authorInfoList;
	}

	public JsonObjectList<BookCategory> getAuthorChannelList() {
		return authorChannelList;
	}

	public void setAuthorChannelList(JsonObjectList<BookCategory> authorChannelList) {
		this.authorChannelList = authorChannelList;
	}

}
