/*
 * Models a word-lookup reply in three nested levels. The top level holds status, type and message;
 * message holds the looked-up word and a result; and result holds a list of WordDetail entries.
 * Each nested class extends BaseResponse just as the top level does, and only getters are offered,
 * so nothing here changes a parsed reply.
 */
package com.quavivex.android.greader.net.response.dictionary;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 查词结果：status 1 且 type 0 时 message 中有所查的词（word）与释义（result.words）
 */
public class DictionaryResponse extends BaseResponse {

	@FieldBinding(resName = "status")
	private int status;

	@FieldBinding(resName = "type")
	private int type;

	@FieldBinding(resName = "message")
	private Message message;

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * The object under the reply's message key; it is null whenever the top-level message field
	 * was never set.
	 */
	public static class Message extends BaseResponse {

		@FieldBinding(resName = "word")
		private String word;

		@FieldBinding(resName = "result")
		private Result result;

		public String getWord() {
			return word;
		}

		public Result getResult() {
			return result;
		}
	}

	/**
	 * Holds the meanings found for the word as a list of WordDetail.
	 */
	public static class Result extends BaseResponse {

		/**
		 * targetType names WordDetail, the element class this list holds.
		 */
		@FieldBinding(resName = "words", targetType = WordDetail.class)
		private JsonObjectList<WordDetail> words;

		public JsonObjectList<WordDetail> getWords() {
			return words;
		}
	}
}
