/*
 * Implements the server API as blocking HTTP calls. Each public method fills a fresh
 * RequestConfig2 with a method, a path and RequestParams, may add a RequestConfig, and passes them
 * to one of the private request helpers. The helpers call fetchTextWithOptions, which sends the
 * request through a new HttpUtils, returns the body text and turns any transport failure into an
 * empty string. An empty body is then raised as a connection-failure exception, and any other body
 * goes to ResponseParser to become one object or a list. The only state the class holds is its
 * lazily created singleton.
 */
package com.quavivex.android.greader.net;

import android.text.TextUtils;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.UniqueIdUtils;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.error.ResponseException;
import com.quavivex.android.greader.net.response.ActivityListResponse;
import com.quavivex.android.greader.net.response.ActivityStatistics;
import com.quavivex.android.greader.net.response.BaseResponse;
import com.quavivex.android.greader.net.response.BookContent;
import com.quavivex.android.greader.net.response.BookMarkRecord;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.net.response.LotteryInfo;
import com.quavivex.android.greader.net.response.LuckyDrawResult;
import com.quavivex.android.greader.net.response.NoteDigestResponse;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.net.response.ResponseParser;
import com.quavivex.android.greader.net.response.ScoreUploadResponse;
import com.quavivex.android.greader.net.response.SecretKeyResponse;
import com.quavivex.android.greader.net.response.UserLevelInfo;
import com.quavivex.android.greader.net.response.UserThirdInfo;
import com.quavivex.android.greader.net.response.status.PayResponse;
import com.quavivex.android.greader.net.response.status.ResultResponse;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.update.UpdateInfo2;
import com.quavivex.android.greader.utils.Md5Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Has no instance fields. Every request builds its own RequestConfig2 and RequestParams, so
 * concurrent calls on the shared instance share no per-request data through this class.
 */
public class GreaderApiClient implements ServerApi {

	/**
	 * Set on the first call to getOrCreateInstance and never cleared, so every later caller gets
	 * that same client.
	 */
	private static GreaderApiClient instance;

	/**
	 * Public entry to the singleton. Because the helper it calls is synchronized, two threads
	 * racing on the first call still end up with one instance.
	 */
	public static GreaderApiClient getInstance() {
		return getOrCreateInstance();
	}

	private static synchronized GreaderApiClient getOrCreateInstance() {
		if (instance == null) {
			instance = new GreaderApiClient();
		}
		return instance;
	}

	/**
	 * Shortcut for requests without a RequestConfig. requestBean then goes through fetchText, so
	 * HttpUtils keeps its defaults and no Authorization header is added.
	 */
	private <T extends BaseResponse> T requestObject(Class<T> classType, RequestConfig2 requestBean) throws ApiException {
		return requestBean(classType, requestBean, null);
	}

	/**
	 * Variant that throws ResponseException instead of ApiException and parses with
	 * parseJsonObjectByCode rather than parseJsonObject. loginWithWoAccount calls it with a null
	 * config, so the plain fetchText path runs.
	 */
	private <T extends BaseResponse> T requestObjectWithOptions(Class<T> classType, RequestConfig2 requestBean,
			RequestConfig config) throws ResponseException {
		String result = config != null ? fetchTextWithOptions(requestBean, config) : fetchText(requestBean);
		// Logs only the length, never the body; a null result logs as 0.
		LogUtil.v("HttpHandler", "Sync response length " + (result != null ? result.length() : 0));
		// fetchTextWithOptions returns an empty string for a null stream and for any HttpException
		// or IOException. This check is where such a transport failure becomes an error for the
		// caller.
		if (TextUtils.isEmpty(result)) {
			throw new ResponseException(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser<T> responsePracer = new ResponseParser<T>();
		return responsePracer.parseJsonObjectByCode(result, classType);
	}

	/**
	 * Main single-object helper. A non-null config goes through fetchTextWithOptions so its cache,
	 * expiry, charset and Authorization settings apply; a null config uses defaults. A non-empty
	 * body is parsed into classType.
	 */
	private <T extends BaseResponse> T requestBean(Class<T> classType, RequestConfig2 requestBean, RequestConfig config)
			throws ApiException {
		String result = config != null ? fetchTextWithOptions(requestBean, config) : fetchText(requestBean);
		LogUtil.v("HttpHandler", "Sync response length " + (result != null ? result.length() : 0));

		// Empty text covers three cases: a caught exception, a null stream, and a response with no
		// body. All three surface to the caller as CONNET_FAIL_EXCEPTION.
		if (TextUtils.isEmpty(result)) {
			throw new ApiException(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser<T> responsePracer = new ResponseParser<T>();
		return responsePracer.parseJsonObject(result, classType);
	}

	/**
	 * List counterpart of requestObject, with no RequestConfig.
	 */
	private <T extends BaseResponse> JsonObjectList<T> requestResult(Class<T> classType, RequestConfig2 requestBean)
			throws ApiException {
		return requestResultWithOptions(classType, requestBean, null);
	}

	/**
	 * Parses a JSON array into a JsonObjectList of classType. Callers declared to return List or
	 * ArrayList hand this object back directly, so it must stay assignable to those types.
	 */
	private <T extends BaseResponse> JsonObjectList<T> requestResultWithOptions(Class<T> classType,
			RequestConfig2 requestBean, RequestConfig config) throws ApiException {
		String result = config != null ? fetchTextWithOptions(requestBean, config) : fetchText(requestBean);
		if (TextUtils.isEmpty(result)) {
			throw new ApiException(ApiException.ErrorType.CONNET_FAIL_EXCEPTION, null);
		}
		ResponseParser<T> responsePracer = new ResponseParser<T>();
		return responsePracer.parseJsonArray(result, classType);
	}

	/**
	 * 同步请求
	 * 
	 * @param requestBean
	 *            请求参数
	 */
	private String fetchText(RequestConfig2 requestBean) {
		// Same as passing a null RequestConfig: the new HttpUtils keeps its default settings.
		return fetchTextWithOptions(requestBean, null);
	}

	private String fetchTextWithOptions(RequestConfig2 requestBean, RequestConfig config) {
		// A new HttpUtils is created for each call, so the cache, expiry and charset settings of
		// one request never carry over to the next.
		HttpUtils httpUtils = new HttpUtils();
		if (config != null) {
			// RequestConfig's force-refresh flag is what gets passed to configIsReaderCache;
			// expiry and charset are copied over as they are.
			httpUtils.configIsReaderCache(config.isForceRefresh());
			httpUtils.configCurrentHttpCacheExpiry(config.getExpiryTime());
			httpUtils.configResponseTextCharset(config.getCharset());
			// The Authorization header is added only when the config allows redirects and params
			// exist. It is added to the caller's own RequestParams object, so sending the same
			// params twice would carry the header twice.
			if (config.isAllowRedirect() && requestBean.params != null) {
				requestBean.params.addHeader(createAuthHeader());
			}
		}
		// The URL is baseUrl followed directly by the path, with no separator in between. Every
		// path in this class begins with '/' for that reason, e.g. base + "/user/login".
		StringBuffer requestUrlStrBuf = new StringBuffer(requestBean.baseUrl);
		if (!TextUtils.isEmpty(requestBean.url)) {
			requestUrlStrBuf.append(requestBean.url);
		}
		String result = "";
		try {
			// sendSync blocks until the response arrives, so every public method here should be
			// called off the Android main thread.
			ResponseStream stream = httpUtils.sendSync(requestBean.method, requestUrlStrBuf.toString(), requestBean.params);
			if (stream != null) {
				result = stream.readString();
			}
		} catch (HttpException | IOException e) {
			// 请求失败时返回空字符串
		}
		// Failures were swallowed above, so callers get an empty string instead of an exception
		// and must treat empty text as failure, as the request helpers do.
		return result;
	}

	/**
	 * Fixed Authorization value that fetchTextWithOptions attaches when a RequestConfig allows
	 * redirects.
	 */
	private Header createAuthHeader() {
		return new BasicHeader("Authorization", "default");
	}

	@Override
	public IdResult saveCommentLike(String commentId, String userId, int commentSource) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/common/saveCommentZan";
		requestBean.params = ApiParams.buildCommentIdParams(commentId, userId, commentSource, "评论点赞接口");
		// No RequestConfig is passed, so no Authorization header is sent. The reply is parsed as
		// an IdResult.
		IdResult result = requestObject(IdResult.class, requestBean);
		return result;
	}

	@Override
	public SecretKeyResponse getBookSecretKey(String bookId, String appUserId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/encrypt/book/" + bookId + "/SecretKey";
		requestBean.params = ApiParams.buildDigestParams(AppConfig.APK_VERSION_CODE, appUserId, bookId, "获取书籍解密秘钥接口");
		RequestConfig config = new RequestConfig();
		// Allowing redirects is what makes fetchTextWithOptions add the Authorization header to
		// the params built just above.
		config.setAllowRedirect(true);
		SecretKeyResponse responseBean = requestBean(SecretKeyResponse.class, requestBean, config);
		// The parsed key is stamped with the requested book and user ids, so later code can tell
		// which book and user the key belongs to without the original request.
		responseBean.setBookId(bookId);
		responseBean.setUserId(appUserId);
		return responseBean;
	}

	@Override
	public IdResult addUserBookTag(String appUserId, String bookId, String outSourceId, int objType, String tagName,
			String chapterId, int sequence, int sourceType, int position) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/userBookTag";
		// ApiParams packs the tag's location (chapter id, sequence, position, source type)
		// together with its owner and name. The reply is parsed as an IdResult.
		requestBean.params = ApiParams.buildReadingProgressParams(appUserId, bookId, outSourceId, objType, tagName,
				chapterId, sequence, sourceType, position, "添加用户书签");
		IdResult result = requestObject(IdResult.class, requestBean);
		return result;
	}

	@Override
	public BooleanResult removeUserBookTag(String userTagId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		// The tag id is the only input and it goes into the path. No params are set, so sendSync
		// receives null params.
		requestBean.url = "/userBookTag/" + userTagId;
		BooleanResult result = requestObject(BooleanResult.class, requestBean);
		return result;
	}

	@Override
	public List<BookMarkTag> getBookTags(String appUserId, String bookId, int objType) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/userBookTag/bookTags";
		RequestParams params = new RequestParams();
		// All three filters travel as query-string parameters; objType is converted to its decimal
		// text.
		params.addQueryStringParameter("userId", appUserId);
		params.addQueryStringParameter("objId", bookId);
		params.addQueryStringParameter("objType", String.valueOf(objType));
		requestBean.params = params;
		JsonObjectList<BookMarkTag> requestResult = requestResult(BookMarkTag.class, requestBean);
		return requestResult;
	}

	@Override
	public IdResult register(String account, String password, String nickName, String source)
			throws ApiException {
		String accountString = null;
		try {
			// Appending an empty string turns a null account into the text "null" rather than
			// passing null to URLEncoder. UTF-8 is always supported, so the fallback to the raw
			// account is not expected to run.
			accountString = URLEncoder.encode(account + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			accountString = account;
			e.printStackTrace();
		}
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user";
		// Along with the user's fields the request carries the build name and code, the two
		// channel constants, source type "0" and a fixed client name.
		requestBean.params = ApiParams.buildRegisterParams(accountString, password, nickName, source,
				AppConfig.APK_VERSION_NAME, AppConfig.UMENG_CHANNEL, AppConfig.SALE_CHANNEL, String.valueOf(0),
				"国学", AppConfig.APK_VERSION_CODE, "注册接口");
		IdResult result = requestObject(IdResult.class, requestBean);
		return result;
	}

	@Override
	public UserInfo login(String loginName, String password) throws ApiException {
		String loginNameString = null;
		try {
			loginNameString = URLEncoder.encode(loginName + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			loginNameString = loginName;
			e.printStackTrace();
		}
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/login";
		requestBean.params = ApiParams.buildLoginParams(loginNameString, password, "用户登录");
		// The encoded login name is sent both in the built parameters and as a userName header.
		// The password header carries the raw, unencoded value.
		requestBean.params.addHeader("userName", loginNameString);
		requestBean.params.addHeader("password", password);
		// Device and channel headers are added after the credential headers, on the same
		// RequestParams object.
		addCommonHeaders(requestBean.params);
		UserInfo result = requestObject(UserInfo.class, requestBean);
		return result;
	}

	/**
	 * Adds channel, device brand, network type, app version and device id headers, read from
	 * AppConfig and the application context. terminalType, mobileOperator and location are sent as
	 * empty strings. Used by login and registerThirdPartyAccount.
	 */
	private void addCommonHeaders(RequestParams params) {
		params.addHeader("releaseChannel", AppConfig.UMENG_CHANNEL);
		params.addHeader("salesChannel", AppConfig.SALE_CHANNEL);
		params.addHeader("terminalType", "");
		params.addHeader("terminalBrand", UniqueIdUtils.getTerminalBrand(MyAndroidApplication.getInstance()
				.getApplicationContext()));
		params.addHeader("netWork",
				ApnUtil.getApnType(MyAndroidApplication.getInstance().getApplicationContext()));
		params.addHeader("mobileOperator", "");
		params.addHeader("location", "");
		params.addHeader("version", AppConfig.APK_VERSION_NAME);
		params.addHeader("deviceId",UniqueIdUtils.getDeviceId(MyAndroidApplication.getInstance()
				.getApplicationContext()));
	}

	@Override
	public BooleanResult checkAccountExists(String cellPhone) throws ApiException {
		String cellPhoneString = null;
		try {
			// The encoded number becomes a path segment, so reserved characters such as '/' are
			// escaped and cannot split the path.
			cellPhoneString = URLEncoder.encode(cellPhone + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			cellPhoneString = cellPhone;
			e.printStackTrace();
		}
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/user/account/" + cellPhoneString + "/isExist";
		// No params are set, so this GET sends only the path.
		BooleanResult result = requestObject(BooleanResult.class, requestBean);
		return result;
	}

	@Override
	public UserInfo getUserInfo(String userId) throws ApiException {
		String userIdString = null;
		try {
			userIdString = URLEncoder.encode(userId + "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			userIdString = userId;
			e.printStackTrace();
		}
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		// The encoded id is placed in the path. The params object exists only to carry the tag.
		requestBean.url = "/user/" + userIdString;
		RequestParams params = new RequestParams();
		params.setTag("根据用户id获取用户信息接口");
		requestBean.params = params;
		// Allowing redirects adds the Authorization header. Force refresh set to false is what
		// fetchTextWithOptions passes to configIsReaderCache.
		RequestConfig config = new RequestConfig();
		config.setAllowRedirect(true);
		config.setForceRefresh(false);
		UserInfo resultBean = requestBean(UserInfo.class, requestBean, config);
		return resultBean;
	}

	@Override
	public BooleanResult updateUserInfo(String userId, String nickName, String mobile, String email, String sex,
			String birthday, String signature) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		// updateThirdPartyUserInfo posts to this same path. On this side the two calls differ only
		// in the parameters built next and their labels.
		requestBean.url = "/user/" + userId;
		requestBean.params = ApiParams.buildProfileParams(nickName, mobile, email, sex, birthday, signature,
				"更新用户信息接口");
		RequestConfig config = new RequestConfig();
		// Allowing redirects attaches the Authorization header to the profile parameters.
		config.setAllowRedirect(true);
		BooleanResult result = requestBean(BooleanResult.class, requestBean, config);
		return result;
	}

	@Override
	public BooleanResult updateThirdPartyUserInfo(String unionId, String userId, String nickName, String photoUrl)
			throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/" + userId;
		requestBean.params = ApiParams.buildOAuthProfileParams(unionId, nickName, photoUrl, "第三方登录更新用户信息接口");
		RequestConfig config = new RequestConfig();
		config.setAllowRedirect(true);
		BooleanResult result = requestBean(BooleanResult.class, requestBean, config);
		return result;
	}

	@Override
	public ResponseError changePassword(String userId, String oldPwd, String newPwd, String code) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/changePwd/" + userId;
		RequestParams params = new RequestParams();
		params.setTag("修改密码");
		// The old password, the new password and the code are sent as query-string parameters on a
		// POST. The code's key is sent exactly as spelled here.
		params.addQueryStringParameter("oldPwd", oldPwd);
		params.addQueryStringParameter("newPwd", newPwd);
		params.addQueryStringParameter("authorcator", code);
		requestBean.params = params;
		RequestConfig config = new RequestConfig();
		config.setAllowRedirect(true);
		// The outcome is parsed as a ResponseError object, not a boolean, so callers read success
		// or failure from its fields.
		ResponseError result = requestBean(ResponseError.class, requestBean, config);
		return result;
	}

	@Override
	public UserThirdInfo registerThirdPartyAccount(String thirdId, String accessToken, String refreshToken, String userId,
			String userPhone, String source) throws ApiException {
		String thirdIdString = null;
		try {
			// Unlike register and login, no empty string is appended first, so thirdId is handed
			// to URLEncoder exactly as received.
			thirdIdString = URLEncoder.encode(thirdId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			thirdIdString = thirdId;
			e.printStackTrace();
		}
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/third";
		requestBean.params = ApiParams.buildThirdPartyAccountParams(thirdIdString, source, accessToken, refreshToken,
				AppConfig.APK_VERSION_NAME, AppConfig.UMENG_CHANNEL, AppConfig.SALE_CHANNEL, 0, userId, userPhone,
				"客户端第三方账号记录接口");
		// Common headers go on first. Then the encoded third-party id is sent as both the userName
		// and password headers, along with source, source type 0, a fixed client name and the
		// version code.
		addCommonHeaders(requestBean.params);
		requestBean.params.addHeader("userName", thirdIdString);
		requestBean.params.addHeader("password", thirdIdString);
		requestBean.params.addHeader("source", source);
		requestBean.params.addHeader("sourceType", String.valueOf(0));
		requestBean.params.addHeader("clientName", String.valueOf("国学"));
		requestBean.params.addHeader("cvId", String.valueOf(AppConfig.APK_VERSION_CODE));
		UserThirdInfo result = requestObject(UserThirdInfo.class, requestBean);
		return result;
	}

	// ......................................WO接口实现..............................

	@Override
	public List<ChapterInfo> getOutChapters(String bookId, int start, int pageCount) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/book/book/getOutCharpters/" + bookId;
		RequestParams params = new RequestParams();
		// Paging is passed through unchanged as the start and count query parameters.
		params.addQueryStringParameter("start", String.valueOf(start));
		params.addQueryStringParameter("count", String.valueOf(pageCount));
		params.setTag("获取外部书籍目录列表");
		requestBean.params = params;
		JsonObjectList<ChapterInfo> resultBean = requestResult(ChapterInfo.class, requestBean);
		return resultBean;
	}

	@Override
	public ResultResponse getOnlineReadText(int fileType, String bookId, String channelGuid, int startIndex, String token) throws ApiException {
		// The timestamp and the signature come from one timeStamp value, so the signature in the
		// path always matches the timestamp beside it. A new pair is produced on each call.
		String timeStamp = DateUtil.getCurrentDate();
		String encodeCode = Md5Util.md5OfString(timeStamp + "OPENREAD_SIGN_KEY_PLACEHOLDER");
		RequestConfig2 requestBean = new RequestConfig2();
		// Replaces whatever base URL RequestConfig2 starts with by the operator host plus
		// "/rest/openread"; the path below is appended to that.
		requestBean.baseUrl = RequestConfig2.operatorHost() + "/rest/openread";
		requestBean.method = HttpRequest.HttpMethod.GET;
		// Path segments are filled by position: the timestamp is second, the signature fifth, and
		// the other three values are fixed.
		requestBean.url = String.format("/cnt/wordsdetail/%1$s/%2$s/%3$s/%4$s/%5$s", 3, timeStamp, 1047, 1, encodeCode);
		requestBean.params = ApiParams.buildChapterStatusParams(fileType, bookId, channelGuid, startIndex, token, "在线阅读文本获取");
		// The chaptertype header is always "0" for this call, on top of the params built above.
		requestBean.params.addHeader("chaptertype", "0");
		ResultResponse resultBean = requestObject(ResultResponse.class, requestBean);
		return resultBean;
	}

	@Override
	public PayResponse loginWithWoAccount(String userIdentity, String password , String ua) throws ResponseException {
		String passwordString = null;
		try {
			// URLEncoder uses form encoding, which turns a space into '+', but here the password
			// becomes a path segment. So '+' is rewritten to %20. Example: "a b+c" encodes to
			// "a+b%2Bc" and becomes "a%20b%2Bc"; the user's literal '+' is already %2B and is left
			// alone.
			passwordString = URLEncoder.encode(password + "", "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			passwordString = password;
			e.printStackTrace();
		}
		String timeStamp = DateUtil.getCurrentDate();
		String encodeCode = Md5Util.md5OfString(timeStamp + "OPENREAD_SIGN_KEY_PLACEHOLDER");
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.baseUrl = RequestConfig2.operatorHost() + "/rest/openread";
		requestBean.method = HttpRequest.HttpMethod.GET;
		// The password goes into the path encoded, but userIdentity goes in as given. The user
		// agent travels as the ua query parameter.
		requestBean.url = String.format("/user/thrlogin/%1$s/%2$s/%3$s/%4$s/%5$s/%6$s", userIdentity, passwordString, timeStamp, 1047, 1, encodeCode);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ua", ua);
		params.setTag("沃阅读帐号登录");
		requestBean.params = params;
		// A null config sends this through fetchText. Failures arrive as ResponseException,
		// matching the method's signature.
		PayResponse result = requestObjectWithOptions(PayResponse.class, requestBean, null);
		return result;
	}
	
	// 笔记接口实现
	
	@Override
	public OperationResult addNote(BookDigests book) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/note/add";
		// addNote passes null where updateNote passes the note's server id. Both post to the same
		// path.
		requestBean.params = ApiParams.buildDigestNoteParams(book.getUserID(), book, null, "添加用户笔记接口");
		OperationResult resultBean = requestObject(OperationResult.class, requestBean);
		return resultBean;
	}

	@Override
	public OperationResult updateNote(BookDigests book) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/note/add";
		// Same path and builder as addNote; only the server id argument differs.
		requestBean.params = ApiParams.buildDigestNoteParams(book.getUserID(), book, book.getServerId(), "更新用户笔记接口");
		OperationResult resultBean = requestObject(OperationResult.class, requestBean);
		return resultBean;
	}

	@Override
	public boolean deleteNote(String noteId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/note/delete/" + noteId;
		// The note id is sent both in the path and in the built parameters.
		requestBean.params = ApiParams.buildNoteDeleteParams(noteId, "删除用户笔记接口");
		// isResult unwraps the BooleanResult, so callers get a plain boolean.
		boolean result = requestObject(BooleanResult.class, requestBean).isResult();
		return result;
	}

	@Override
	public List<BookDigests> getBookNotes(String userId, String bookId, int type) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/note/search";
		requestBean.params = ApiParams.buildNoteQueryParams(userId, bookId, type, null, "查看用户当前书籍的所有笔记接口");
		JsonObjectList<NoteDigestResponse> queryResult = requestResult(NoteDigestResponse.class, requestBean);
		List<BookDigests> result = new ArrayList<BookDigests>();
		// A null list from the parser gives an empty result. Each entry is converted with
		// toBookDigests, keeping the server's order.
		if (queryResult != null) {
			for (NoteDigestResponse bean : queryResult) {
				result.add(bean.toBookDigests());
			}
		}
		return result;
	}

	@Override
	public BookContent getBookContents(String bookId, String captionId, int width, int height) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/book/book/" + bookId + "/" + captionId + "/bookContents";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("width", String.valueOf(width));
		params.addQueryStringParameter("height", String.valueOf(height));
		params.setTag("获取在线阅读接口");
		requestBean.params = params;
		BookContent result = requestObject(BookContent.class, requestBean);
		// Content containing "<!DOCTYPE" anywhere is returned unchanged. Otherwise the XHTML 1.0
		// Transitional doctype is prepended, so "<p>x</p>" becomes that doctype followed by
		// "<p>x</p>".
		if (result.getBookContents().contains("<!DOCTYPE")) {
			return result;
		}else{
			String htmlString = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
					+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
			result.setBookContents(htmlString+result.getBookContents());
			return result;
		}
	}

	@Override
	public ArrayList<BookNoticeResponse> getCatalogues(String bookId,
			int startPage, int pageCount) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		RequestParams params;
		// A pageCount of 0 means no count parameter is sent. With start 1, count 0 sends only
		// start=1, while count 20 sends start=1&count=20. Both branches use the same path.
		if (pageCount == 0) {
			requestBean.url = "/book/book/" + bookId + "/catalogues";
			params = new RequestParams();
			params.addQueryStringParameter("start", String.valueOf(startPage));
		} else {
			requestBean.url = "/book/book/" + bookId + "/catalogues";
			params = new RequestParams();
			params.addQueryStringParameter("start", String.valueOf(startPage));
			params.addQueryStringParameter("count", String.valueOf(pageCount));
		}
		params.setTag("获取目录列表接口(带是否收费标记)");
		requestBean.params = params;
		// The parsed JsonObjectList is returned directly as the declared ArrayList.
		JsonObjectList<BookNoticeResponse> result = requestResult(BookNoticeResponse.class, requestBean);
		return result;
	}

	@Override
	public boolean hasInviteCodeRecord(String userId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/activity/inviteCode/record/" + userId;
		RequestParams params = new RequestParams();
		params.setTag("获取用户是否已经关注接口");
		requestBean.params = params;
		// isResult unwraps the BooleanResult into a plain boolean.
		boolean result = requestObject(BooleanResult.class, requestBean).isResult();
		return result;
	}

	@Override
	public int getUserAttentionStatus(String userId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		RequestParams params = new RequestParams();
		requestBean.url = "/common/firstAttention/getUserAttentionStatus";
		params.addQueryStringParameter("userId", userId);
		params.setTag("获取用户是否已经关注接口");
		requestBean.params = params;
		OperationResult result = requestObject(OperationResult.class, requestBean);
		// Returns the numeric result code from OperationResult rather than the object itself.
		return result.getResult();
	}

	@Override
	public UpdateInfo2 getLatestVersion() throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/client/getVersion";
		RequestParams params = new RequestParams();
		// versionCode carries the version name string and versionNum the numeric build code; the
		// client name is fixed.
		params.addQueryStringParameter("clientName", "greader");
		params.addQueryStringParameter("versionCode", AppConfig.APK_VERSION_NAME);
		params.addQueryStringParameter("versionNum", String.valueOf(AppConfig.APK_VERSION_CODE));
		params.setTag("获取最新版本接口");
		requestBean.params = params;
		UpdateInfo2 result = requestObject(UpdateInfo2.class, requestBean);
		return result;
	}

	@Override
	public OperationResult uploadArticleError(int userId, int articleId, String articleTitle, int errorType,
			String userAccount, String userName, int sourceType, String position, String errorContent) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/article/saveArticleError";
		// ApiParams packs the article, the error type, the position and the user's text with the
		// reporter's account details.
		requestBean.params = ApiParams.buildErrorReportParams(userId, articleId, articleTitle, errorType,
				userAccount, userName, sourceType, position, errorContent, "客户端上传短文字词句纠错");
		OperationResult result = requestObject(OperationResult.class, requestBean);
		return result;
	}

	@Override
	public OperationResult addOrUpdateExperience(String userId, String resourceId, int resourceType, int readTime)
			throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/myInfo/addOrUpdateExperienceInfo";
		requestBean.params = ApiParams.buildReadTimeParams(userId, resourceId, resourceType, readTime, "添加或者更新阅历历史记录");
		RequestConfig config = new RequestConfig();
		// Only the cache flag is set here. Whether the Authorization header is added depends on
		// what RequestConfig reports from isAllowRedirect by default.
		config.setForceRefresh(false);
		OperationResult result = requestBean(OperationResult.class, requestBean, config);
		return result;
	}

	@Override
	public OperationResult uploadSystemMark(BookMark bookMarkLatest) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/common/firstAttention/saveOrUpdateSysMark";
		// The whole BookMark is turned into parameters by ApiParams. The reply only reports the
		// outcome.
		requestBean.params = ApiParams.buildBookMarkParams(bookMarkLatest, "上传更新系统书签");
		OperationResult result = requestObject(OperationResult.class, requestBean);
		return result;
	}

	@Override
	public BookMark getSystemMark(String userId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/common/firstAttention/getSystemMark";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.setTag("获取系统书签");
		requestBean.params = params;
		BookMarkRecord result = requestObject(BookMarkRecord.class, requestBean);
		// A null record yields null. Otherwise the server record is converted into the local
		// BookMark type.
		return result != null ? result.toBookMark() : null;
	}

	@Override
	public OperationResult addResourceStatistics(String userId, String resourceId, ContentType resourceType,
			StatType statType) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/resource/common/addNum";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", resourceId);
		// The enum's numeric code and string key are sent, not the enum names.
		params.addQueryStringParameter("resourceType", String.valueOf(resourceType.getCode()));
		params.addQueryStringParameter("fieldName", statType.getKey());
		params.setTag("增加资源阅读数，分享数，点赞数");
		requestBean.params = params;
		OperationResult result = requestObject(OperationResult.class, requestBean);
		return result;
	}

	@Override
	public OperationResult addQuestionShareCount(String userId, String resourceId, String statType) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/common/question/addQuestionNum";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("questionId", resourceId);
		// statType is sent as given as the fieldName parameter, unlike addResourceStatistics,
		// which takes an enum.
		params.addQueryStringParameter("fieldName", statType);
		params.setTag("增加问题分享数");
		requestBean.params = params;
		OperationResult result = requestObject(OperationResult.class, requestBean);
		return result;
	}

	@Override
	public BooleanResult updateFreeFlow(String userId, String appID) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/updateFreeFlow";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		// The appID argument is sent under the freeFlow key.
		params.addQueryStringParameter("freeFlow", appID);
		params.setTag("更新用户已免流量信息");
		requestBean.params = params;
		BooleanResult result = requestObject(BooleanResult.class, requestBean);
		return result;
	}
	
	@Override
	public OperationResult getFreeFlow(String userId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/getFreeFlow";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.setTag("获取用户已免流量信息");
		requestBean.params = params;
		// Returns the OperationResult as parsed, with no unwrapping.
		return requestObject(OperationResult.class, requestBean);
	}

	@Override
	public ActivityStatistics getActivityConfig() throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/activity/config/query";
		RequestParams params = new RequestParams();
		params.setTag("获取活动配置");
		requestBean.params = params;
		// A GET with only a tag on the params, so the request carries no query parameters.
		return requestObject(ActivityStatistics.class, requestBean);
	}

	@Override
	public LotteryInfo saveActivityReadRecord(int activityId, String userId, String bookId, int readType, String chapterId)
			throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/activity/readRecord/save";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("activityId", String.valueOf(activityId));
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", bookId);
		params.addQueryStringParameter("resourceType", String.valueOf(readType));
		// The chapter id is optional: null or empty leaves resourceLitleId out of the request.
		if(!TextUtils.isEmpty(chapterId)){
			params.addQueryStringParameter("resourceLitleId", chapterId);
		}
		params.setTag("客户端上传用户该活动阅读量");
		requestBean.params = params;
		return requestObject(LotteryInfo.class, requestBean);
	}

	@Override
	public ActivityListResponse saveUserActivityReadRecord(String userId, String bookId, int readType, String chapterId)
			throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		// Posts to the same path as saveActivityReadRecord but without an activityId, and parses
		// the reply as ActivityListResponse instead of LotteryInfo.
		requestBean.url = "/activity/readRecord/save";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", bookId);
		params.addQueryStringParameter("resourceType", String.valueOf(readType));
		if(!TextUtils.isEmpty(chapterId)){
			params.addQueryStringParameter("resourceLitleId", chapterId);
		}
		params.setTag("客户端上传用户该活动阅读量");
		requestBean.params = params;
		return requestObject(ActivityListResponse.class, requestBean);
	}

	@Override
	public LuckyDrawResult shakeLuckyDraw(int activityId, String userId) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/activity/luckyRecord/shakeAjax";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("activityId", String.valueOf(activityId));
		params.addQueryStringParameter("userId", userId);
		params.setTag("客户端摇奖接口");
		requestBean.params = params;
		RequestConfig config = new RequestConfig();
		// Going through requestBean with this config applies its cache setting to the draw
		// request.
		config.setForceRefresh(false);
		return requestBean(LuckyDrawResult.class, requestBean, config);
	}

	@Override
	public ScoreUploadResponse postScore(String userId, String scoreList) throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.POST;
		requestBean.url = "/user/score/postscore";
		requestBean.params = ApiParams.buildScoreSubmitParams(userId, scoreList, "积分上传统计接口");
		RequestConfig config = new RequestConfig();
		// Both flags are set here: the cache flag goes to configIsReaderCache and allowing
		// redirects adds the Authorization header.
		config.setForceRefresh(false);
		config.setAllowRedirect(true);
		return requestBean(ScoreUploadResponse.class, requestBean, config);
	}
	@Override
	public ArrayList<UserLevelInfo> getUserLevelNames() throws ApiException {
		RequestConfig2 requestBean = new RequestConfig2();
		requestBean.method = HttpRequest.HttpMethod.GET;
		requestBean.url = "/user/userLevelName/queryUserLevelName";
		RequestParams params = new RequestParams();
		params.setTag("获取积分对应等级");
		requestBean.params = params;
		// The JsonObjectList from requestResult is returned directly as the declared ArrayList.
		return requestResult(UserLevelInfo.class, requestBean);
	}
}
