/*
 * Feeds fixed JSON texts straight to ResponseParser, with no server, and checks the beans it
 * fills. parseJsonObject and parseJsonArray bind fields and throw ApiException for error or
 * unreadable answers. parseJsonObjectByCode reads the code field and throws ResponseException
 * unless it is 0000. The parseError helper runs either parse and returns the ApiException, and
 * fails the test if none is thrown.
 */
package com.quavivex.android.greader.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.error.ResponseException;
import com.quavivex.android.greader.net.response.dictionary.DictionaryResponse;
import com.quavivex.android.greader.net.response.status.PayResponse;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Server answers through ResponseParser: binding by @FieldBinding, the error answer, and the
 * operator answer checked by its code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseParserTest {

	@Test
	public void objectAnswerIsBoundToItsBean() throws Exception {
		// The id arrives as text and totalScore as 30.0, yet both fill Integer fields. A JSON null
		// leaves userHeadPic null, and the unknown key other does not make parsing fail.
		QuestionResponse q = new ResponseParser<QuestionResponse>().parseJsonObject(
				"{\"id\":\"12\",\"title\":\"问\",\"collectStatus\":1,\"totalScore\":30.0,\"userHeadPic\":null,\"other\":5}",
				QuestionResponse.class);
		assertEquals(Integer.valueOf(12), q.getId());
		assertEquals("问", q.getTitle());
		assertEquals(Integer.valueOf(1), q.getCollectStatus());
		assertEquals(Integer.valueOf(30), q.getTotalScore());
		assertNull(q.getUserHeadPic());

		// Dates as milliseconds or as text, nested lists by targetType, nested objects and string lists.
		ArticleInfo3 a = new ResponseParser<ArticleInfo3>().parseJsonObject(
				"{\"createTime\":1000,\"updateTime\":\"2016-01-02 03:04:05\"}", ArticleInfo3.class);
		// A numeric createTime is taken as milliseconds, so 1000 gives new Date(1000). The text
		// updateTime is only checked to be later than that.
		assertEquals(new Date(1000), a.getCreateTime());
		assertTrue(a.getUpdateTime().after(new Date(1000)));
		// A numeric id fills a String field as "7". In serialList the bare number 5 is dropped,
		// leaving one item whose cntindex key fills getCntIndex.
		MineCollectionInfo m = new ResponseParser<MineCollectionInfo>().parseJsonObject(
				"{\"id\":7,\"serialFlg\":true,\"serialList\":[{\"id\":\"8\",\"cntindex\":3},5]}", MineCollectionInfo.class);
		assertEquals("7", m.getId());
		assertTrue(m.getSerialFlg());
		assertEquals(1, m.getSerialList().size());
		assertEquals(3, m.getSerialList().get(0).getCntIndex());
		// Nested objects are bound down through message, result and words to a list of strings,
		// and the second mean is read back.
		DictionaryResponse d = new ResponseParser<DictionaryResponse>().parseJsonObject(
				"{\"status\":1,\"type\":0,\"message\":{\"word\":\"仁\",\"result\":{\"words\":[{\"means\":[\"爱人\",\"果核\"]}]}}}",
				DictionaryResponse.class);
		assertEquals("仁", d.getMessage().getWord());
		assertEquals("果核", d.getMessage().getResult().getWords().get(0).getMeans().get(1));
	}

	@Test
	public void arrayAnswerSkipsNonObjectsAndBeansWriteBackTheirKeys() throws Exception {
		// The string "x" between the two objects is skipped, so two tags remain. The second tag
		// has no tagId, so getTagIdValue reads 0.
		JsonObjectList<TagInfo> tags = new ResponseParser<TagInfo>().parseJsonArray(
				"[{\"tagId\":3,\"tagName\":\"经\"},\"x\",{\"tagName\":\"史\"}]", TagInfo.class);
		assertEquals(2, tags.size());
		assertEquals(3, tags.get(0).getTagIdValue());
		assertEquals(0, tags.get(1).getTagIdValue());
		// Writing back keeps tagName and adds no tagId key for the tag that had none.
		assertEquals("史", tags.toJsonArray().getJSONObject(1).getString("tagName"));
		assertFalse(tags.toJsonArray().getJSONObject(1).has("tagId"));
	}

	@Test
	public void errorAnswersBecomeApiExceptions() {
		ApiException e = parseError("{\"errorCode\":\"20110\",\"errorDescription\":\"用户不存在\"}", false);
		assertEquals(ApiException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, e.getErrorType());
		assertEquals("20110", e.getErrorResponse().getErrorCode());
		assertEquals("用户不存在", e.getErrorResponse().errorDescription);

		// An empty body counts as a connection failure with error code "-1". A body that is not
		// JSON is a service response error with no error response at all.
		e = parseError("", false);
		assertEquals(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, e.getErrorType());
		assertEquals("-1", e.getErrorResponse().getErrorCode());

		e = parseError("<html>", false);
		assertEquals(ApiException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, e.getErrorType());
		assertNull(e.getErrorResponse());

		// An object where a list is expected is not a list.
		e = parseError("{\"tagId\":3}", true);
		assertEquals(ApiException.ErrorType.SERVICE_RESPONSE_ERROR_EXCEPTION, e.getErrorType());
	}

	@Test
	public void operatorAnswerPassesOnlyWithCode0000() throws Exception {
		// Code 0000 passes, and message is bound as an object. Code 1003 throws ResponseException;
		// its response keeps the code, and keeps the text message as its error message.
		PayResponse ok = new ResponseParser<PayResponse>().parseJsonObjectByCode(
				"{\"code\":\"0000\",\"message\":{\"account\":\"13800000000\"}}", PayResponse.class);
		assertEquals("13800000000", ok.getMessage().getAccount());
		try {
			new ResponseParser<PayResponse>().parseJsonObjectByCode("{\"code\":\"1003\",\"message\":\"密码错误\"}", PayResponse.class);
			fail();
		} catch (ResponseException e) {
			assertEquals("1003", e.getResponse().getCode());
			assertEquals("密码错误", e.getResponse().getErrorMessage());
		}
	}

	/**
	 * Parses body as a TagInfo array or a QuestionResponse object and returns the ApiException
	 * thrown. The AssertionError after the try is reached only when parsing succeeds.
	 */
	private static ApiException parseError(String body, boolean array) {
		try {
			if (array) {
				new ResponseParser<TagInfo>().parseJsonArray(body, TagInfo.class);
			} else {
				new ResponseParser<QuestionResponse>().parseJsonObject(body, QuestionResponse.class);
			}
		} catch (ApiException e) {
			return e;
		}
		throw new AssertionError("no ApiException for " + body);
	}
}
