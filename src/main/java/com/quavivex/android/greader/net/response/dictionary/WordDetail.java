/*
 * Holds one group of meanings for a looked-up word, as a JsonStringList under the key means.
 * DictionaryResponse.Result keeps a list of these.
 */
package com.quavivex.android.greader.net.response.dictionary;

import com.quavivex.android.greader.collection.JsonStringList;
import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 词的一组释义
 */
public class WordDetail extends BaseResponse {

	@FieldBinding(resName = "means")
	private JsonStringList means;

	public JsonStringList getMeans() {
		return means;
	}
}
