/*
 * Holds one hot search word and its recommend flag. The flag is a boxed Integer that may be null,
 * so compare it with equals or check it first.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 热词：isRecommend 1 推荐
 */
public class SearchKeyword extends BaseResponse {

	@FieldBinding(resName = "searchContent")
	private String searchContent;

	@FieldBinding(resName = "isRecommend")
	private Integer isRecommend;

	public String getSearchContent() {
		return searchContent;
	}

	public Integer getIsRecommend() {
		return isRecommend;
	}

}
