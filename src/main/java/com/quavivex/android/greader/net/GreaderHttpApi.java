/*
 * Builds and sends the app's HTTP calls to its backend through the xUtils HttpUtils client. One
 * lazily created instance is shared by all callers. Each public endpoint method fills a fresh
 * RequestConfig2 with an HTTP method, a path and a RequestParams set, then passes it to
 * sendRequest or sendRequestWithConfig. The latter creates its own HttpUtils, applies optional
 * cache, charset, threading and header settings from the caller's RequestConfig, joins base URL
 * and path, and starts the request. Every method returns the HttpHandler at once, and the response
 * reaches the caller's RequestCallBack later.
 */
package com.quavivex.android.greader.net;

import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.EncryptUtils;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.permanent.AppConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Implements HttpRequester. The object keeps no per-request state: each method builds its own
 * RequestConfig2 and RequestParams locals. This lets the one shared instance serve overlapping
 * requests from different screens without one call's settings reaching another.
 */
public class GreaderHttpApi implements HttpRequester {

    /**
     * Stays null until the first getInstance call; after that it is assigned once and never
     * cleared.
     */
    private static GreaderHttpApi instance;

    /**
     * Each call goes through the synchronized ensureInstance, so concurrent first calls still
     * produce a single object. Later calls take the lock briefly and get the same instance back.
     */
    public static GreaderHttpApi getInstance(){
        return ensureInstance();
    }

    private static synchronized GreaderHttpApi ensureInstance() {
        // The null check and the assignment both run under the class lock. Without it, two threads
        // could both see null and each build a separate instance.
        if (instance == null) {
            instance = new GreaderHttpApi();
        }
        return instance;
    }

    /**
     * Shortcut for endpoints that take no caller settings. Passing null makes
     * sendRequestWithConfig skip every configuration step, so HttpUtils defaults for caching,
     * charset and callback thread apply, and no Authorization header is added.
     */
    private <T> HttpHandler<T> sendRequest(RequestCallBack<T> callback, RequestConfig2 conf) {
        return sendRequestWithConfig(callback, conf, null);
    }

    private <T> HttpHandler<T> sendRequestWithConfig(RequestCallBack<T> callback, RequestConfig2 conf, RequestConfig requestConf) {
        // A new client per request keeps one call's cache expiry, charset and thread settings from
        // carrying over to another, because these are set on the HttpUtils object itself.
        HttpUtils http = new HttpUtils();
        // All tuning below depends on the caller's RequestConfig; when it is null, none of these
        // steps run and the request goes out with library defaults.
        if (requestConf != null) {
            // Asks xUtils to deliver callback results on the UI thread for any configured request.
            http.configIsPostUIThread(true);
            // The flag passed is true when the caller forces a refresh or has caching turned off.
            // For example, forceRefresh false with cache enabled evaluates to false || false and
            // passes false.
            http.configIsReaderCache(requestConf.isForceRefresh() || !requestConf.isCacheEnabled());
            // The expiry time from the caller's config sets how long this client treats a cached
            // response for the request as current.
            http.configCurrentHttpCacheExpiry(requestConf.getExpiryTime());
            http.configResponseTextCharset(requestConf.getCharset());
            // The Authorization header is attached only when the config allows redirects and
            // params exist. It is added to the params object the endpoint just built, and every
            // endpoint builds a fresh one, so headers do not accumulate across calls.
            if (requestConf.isAllowRedirect() && conf.params != null) {
                conf.params.addHeader(createAuthHeader());
            }
        }
        // The full URL is the base URL held by RequestConfig2 followed by the endpoint path. No
        // method here assigns baseUrl, so it keeps whatever value RequestConfig2 gives it. A null
        // or empty path leaves the base URL as the whole address.
        StringBuffer url = new StringBuffer(conf.baseUrl);
        if (!TextUtils.isEmpty(conf.url)) {
            url.append(conf.url);
        }
        // Starts the request asynchronously and returns the handler, which the caller can keep to
        // cancel it. The response is delivered to callback.
        return http.send(conf.method, url.toString(), conf.params, callback);
    }
    
    /**
     * 创建接口授权header
     * @return
     */
    private Header createAuthHeader() {
        // The header value is a fixed string, so every request that reaches this path carries the
        // identical Authorization value.
        return new BasicHeader("Authorization", "default");
    }

    /**
     * 书籍推荐列表获取
     * @param callback
     * @param bookId
     * @param start
     * @param count
     * @return
     */
	@Override
	public <T> HttpHandler<T> getBookRecommend(RequestCallBack<T> callback, int bookId, int start, int count) {
        // Puts the book id in the path and the paging values in the query. For example, bookId 42,
        // start 0 and count 20 send a GET to baseUrl + /bookRecommend/42 with start=0 and
        // count=20. No RequestConfig is accepted, so defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/bookRecommend";
        conf.url+= "/"+bookId;
        RequestParams params = new RequestParams();
        // Values added with addQueryStringParameter travel in the URL query rather than a form
        // body; the POST endpoints below use the same call, so their inputs travel in the URL too.
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        // Each endpoint labels its params with a short description of the call before sending.
        params.setTag("测试接口数据");
        conf.params = params;
        return sendRequest(callback, conf);
	}
	
    /**
     * 首页关注列表
     * @param callback
     * @param userId
     * @param start
     * @param count
     */
	@Override
	public <T> HttpHandler<T> getUserAttentionList(RequestCallBack<T> callback, String userId, int start, int count, RequestConfig config){
		// POST with userId and paging as query values. start and count are turned into decimal
		// text, so start 20 and count 10 are sent as "20" and "10". The caller's config decides
		// caching and callback thread.
		RequestConfig2 conf = new RequestConfig2();
	    conf.method = HttpMethod.POST;
	    conf.url = "/common/firstAttention/getUserAttentionList";
	    RequestParams params = new RequestParams();
	    params.addQueryStringParameter("userId", userId);
	    params.addQueryStringParameter("start", String.valueOf(start));
	    params.addQueryStringParameter("count", String.valueOf(count));
	    params.setTag("客户端获取首页关注列表 ");
	    conf.params = params;
	    return sendRequestWithConfig(callback, conf, config);
	}
	
	/**
	 * Same user and paging fields as the attention list, plus an optional time window bounded by
	 * firstTime and lastTime.
	 */
	@Override
	public <T> HttpHandler<T> getUserAttentionResourcesByTime(RequestCallBack<T> callback, String userId, int start, int count, String firstTime, String lastTime, RequestConfig config) {
	    RequestConfig2 conf = new RequestConfig2();
	    conf.method = HttpMethod.POST;
	    conf.url = "/common/firstAttention/getUserAttentionResourcesByTime";
	    RequestParams params = new RequestParams();
	    params.addQueryStringParameter("userId", userId);
	    params.addQueryStringParameter("start", String.valueOf(start));
	    params.addQueryStringParameter("count", String.valueOf(count));
	    // Each bound is sent only when StringUtil.isEmpty returns false, so a caller can pass an
	    // empty value to leave that side of the window open.
	    if(!StringUtil.isEmpty(firstTime)){
	    	params.addQueryStringParameter("firstTime", firstTime);
	    }
	    if(!StringUtil.isEmpty(lastTime)){
	    	params.addQueryStringParameter("lastTime", lastTime);
	    }
	    params.setTag("客户端获取首页关注列表 ");
	    conf.params = params;
	    return sendRequestWithConfig(callback, conf, config);
	}
	
	/**
	 * 根据用户id获取用户关注的用户发表问题列表
	 * @param callback
	 * @param userId
	 * @param start
	 * @param count
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> getUserAttentionQuestions(RequestCallBack<T> callback, String userId,int start,int count, RequestConfig config){
	    // Pages through questions posted by the users this user follows; userId, start and count
	    // are added on every call.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getUserAttentionQuestions";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("根据用户id获取用户关注的用户发表问题列表");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
	}
	
	
	
	/**
	 * 获取用户收藏的问题列表接口
	 * @param callback
	 * @param userId
	 * @param start
	 * @param count
	 * @param type
	 * @return
	 */
	 @Override
	 public <T> HttpHandler<T> getCollectQuestions(RequestCallBack<T> callback, String userId,int start,int count, String type,RequestConfig config){

	    // Posts to the collected-questions path with a type filter. getCollectQuestionList calls
	    // the same path but sends no type.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getCollectQuestions";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("type", type);
        params.setTag("获取用户收藏的问题列表接口");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
	    
	}
	 
    /**
	 * 获取用户所有提问的评论
	 * 
	 * @param callback
	 * @param userId
	 * @param start
	 * @param count
	 * @param type
	 * @return
	 */
    @Override
    public <T> HttpHandler<T> getUserQuestionReplys(RequestCallBack<T> callback, String userId, int start, int count, String type,RequestConfig config) {
        // userId, paging and type are all added unconditionally, and the caller's config is
        // forwarded.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getUserQuestionReplys";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("type", type);
        params.setTag("获取用户所有提问的评论");
        conf.params=params;
        return sendRequestWithConfig(callback, conf, config);
    }
	 
	/**
	 * 根据用户id获取提问问题列表接口
	 * @param callback
	 * @param userId
	 * @param start
	 * @param count
	 * @param type
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> getQuestionsByUserId(RequestCallBack<T> callback, String userId, int start, int count, String type, RequestConfig config){
	    // Uses the same four query fields as getUserQuestionReplys, against the questions-by-user
	    // path.
	    RequestConfig2 conf = new RequestConfig2();
	    conf.method = HttpMethod.POST;
	    conf.url = "/common/question/getQuestionsByUserId";
	    RequestParams params = new RequestParams();
	    params.addQueryStringParameter("userId", userId);
	    params.addQueryStringParameter("start", String.valueOf(start));
	    params.addQueryStringParameter("count", String.valueOf(count));
	    params.addQueryStringParameter("type", type);
	    params.setTag("根据用户id获取提问问题列表接口 ");
	    conf.params=params;
        return sendRequestWithConfig(callback, conf, config);
	}
	
	 
	 /**
     * 获取我的关注和我的粉丝列表
     * @param callback
     * @param userId
     * @param dataType
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAttentionUsers(RequestCallBack<T> callback, String userId, String dataType, RequestConfig config){
        // One path serves both lists named in the doc comment, selected by the dataType string,
        // which is forwarded unchanged. No start or count is sent.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/attentionuser/getAttentionUsers";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("dataType", dataType);
        params.setTag("获取我的关注和我的粉丝列表");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
        
    }
	 
    /**
     * 增加提问阅读数接口
     * @param callback
     * @param userId
     * @param questionId
     * @param fieldName
     * @return
     */
    @Override
    public <T> HttpHandler<T> addQuestionNum(RequestCallBack<T> callback, String userId, String questionId, String fieldName, RequestConfig config){
        // Forwards fieldName unchanged alongside the user and question ids; this method adds
        // nothing else.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/addQuestionNum";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("questionId", questionId);
        params.addQueryStringParameter("fieldName", fieldName);
        params.setTag("增加提问阅读数接口");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
    }
    
    /**
     * 保存问题评论回复
     * 
     * @param callback
     * @param replyUserId
     * @param questionId
     * @param replyContent
     * @param parentReplyId
     * @param questionUserId
     * @return
     */
    @Override
    public <T> HttpHandler<T> saveQuestionReply(RequestCallBack<T> callback, String replyUserId, String questionId, String replyContent, String parentReplyId, String questionUserId, RequestConfig config) {
        // Reply content, question id and both user ids are always sent; only the parent reply is
        // optional.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/saveQuestionReply";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("replyUserId", replyUserId);
        params.addQueryStringParameter("questionId", questionId);
        params.addQueryStringParameter("replyContent", replyContent);
        // When StringUtil.isEmpty is true for parentReplyId, the parameter is left out entirely
        // rather than sent blank.
        if (!StringUtil.isEmpty(parentReplyId)) {
            params.addQueryStringParameter("parentReplyId", parentReplyId);
        }
        params.addQueryStringParameter("questionUserId", questionUserId);
        params.setTag("保存问题评论回复 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);

    }
	
	/**
	 * 根据问题id获取问题回复列表接口
	 * @param callback
	 * @param userId
	 * @param questionId
	 * @param start
	 * @param count
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> getQuestionReplysByQuestionId(RequestCallBack<T> callback, String userId, String questionId, int start, int count, RequestConfig config){
	    // userId and questionId identify the request; start and count page through the replies.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getQuestionReplysByQuestionId";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("questionId", questionId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("根据问题id获取问题回复列表接口 ");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
	}
	
                                  
    /**
     * Fetches a single question by id with POST. userId travels with it, and the caller's config
     * controls caching.
     */
    @Override
    public <T> HttpHandler<T> getQuestionById(RequestCallBack<T> callback, String userId, String questionId, RequestConfig config) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getQuestionById";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("questionId", questionId);
        params.setTag("根据问题id获取问题详情 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }
	
	/**
	 * 用户提问接口
	 * @param callback
	 * @param userId
	 * @param content
	 * @param title
	 * @param resourceId
	 * @param resourceType
	 * @param config
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> saveQuestion(RequestCallBack<T> callback, String userId, String content, String title, String resourceId, String resourceType, RequestConfig config){
	    // userId, content and title are always sent.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/saveQuestion";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("title", title);
        // resourceId and resourceType are each added only when non-empty. A question not tied to a
        // resource therefore carries just userId, content and title.
        if (!StringUtil.isEmpty(resourceId)) {
            params.addQueryStringParameter("resourceId", resourceId);
        }
        if (!StringUtil.isEmpty(resourceType)) {
            params.addQueryStringParameter("resourceType", resourceType);
        }
        params.setTag("发表提问接口 ");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
	}
	
	/**
	 * 更新用户提问接口
	 * @param callback
	 * @param userId
	 * @param content
	 * @param title
	 * @param questionId
	 * @param config
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> updateQuestion(RequestCallBack<T> callback, String userId, String content, String title, String questionId, RequestConfig config){
	    // Unlike saveQuestion, every field here is sent unconditionally, including questionId.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/updateQuestion";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("title", title);
        params.addQueryStringParameter("questionId", questionId);
        params.setTag("更新问题接口 ");
        conf.params =params ;
        return sendRequestWithConfig(callback, conf, config);
	}
	
	/**
     * 收藏或取消收藏问题
     * 
     * @param callback
     * @param userId
     * @param questionIds
     * @param addorsub
     * @return
     */
    @Override
    public <T> HttpHandler<T> updateCollectQuestion(RequestCallBack<T> callback, String userId,String questionIds, String addorsub, RequestConfig config) {
        // addorsub and questionIds arrive as ready strings from the caller. By contrast,
        // attentionAuthor, attentionChannel and attention derive addorsub from a boolean.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/updateCollectQuestion";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("questionIds", questionIds);
        params.addQueryStringParameter("addorsub", addorsub);
        params.setTag("收藏或取消收藏问题 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);

    }
	
	/**
	 * 赞或取消赞问题评论接口
	 * @param callback
	 * @param userId
	 * @param commentId
	 * @param addorsub
	 * @return
	 */
	@Override
	public <T> HttpHandler<T> updateZanComment(RequestCallBack<T> callback, String userId, String commentId,String addorsub,RequestConfig config){
	    // Same pattern as updateCollectQuestion: the caller supplies the addorsub text, and the
	    // comment id is forwarded with the user id.
	    RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/updateZanComment";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("commentId", commentId);
        params.addQueryStringParameter("addorsub", addorsub);
        params.setTag("赞或取消赞问题评论");
        conf.params =params ; 
        return sendRequestWithConfig(callback, conf, config);
	}
	/**
     * 获取用户收藏的问题列表
     * @param userId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getCollectQuestionList(RequestCallBack<T> callback,
            String userId, int start, int count, RequestConfig config) {
        // Hits the same path as getCollectQuestions but without a type parameter. It is left to
        // the server to decide what an absent type means.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/question/getCollectQuestions";
        RequestParams params = new RequestParams();
        
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("获取用户收藏的问题列表 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }
    
    /**
     * 根据用户id获取问题推荐列表
     * @param callback
     * @param userId
     * @param start
     * @param count
     * @param config
     * @return
     */

    @Override
    public <T> HttpHandler<T> getRecommendQuestions(RequestCallBack<T> callback,

            String userId, int start, int count, RequestConfig config){
        // Sends userId and paging to the recommended-questions path; the caller's config is
        // forwarded.
        RequestConfig2 conf = new RequestConfig2();

        conf.method = HttpMethod.POST;

        conf.url = "/common/question/getRecommendQuestions";

        RequestParams params = new RequestParams();

        params.addQueryStringParameter("userId", userId);

        params.addQueryStringParameter("start", String.valueOf(start));

        params.addQueryStringParameter("count", String.valueOf(count));

        params.setTag("获取推荐的问题列表");

        conf.params=params;

        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 获取图书详细信息
     * @param callback
     * @param bookId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBookInfo(RequestCallBack<T> callback, String bookId, String userId, RequestConfig config){
        // GET with the book id appended as the last path segment of /book/book.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url ="/book/book";
        conf.url += "/" + bookId;
        RequestParams params = new RequestParams();
        // String.valueOf on a null userId yields the text "null", so that literal is sent instead
        // of the parameter being dropped.
        params.addQueryStringParameter("userId", String.valueOf(userId));
        params.setTag("客户端获取详细的书籍信息");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 书籍目录获取
     * @param callback
     * @param bookId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBookCatalogues(RequestCallBack<T> callback, String bookId, int start, int count){
        // For example, bookId 7, start 0 and count 50 give a GET to /book/book/7/catalogues with
        // start=0 and count=50. No config is accepted, so defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url ="/book/book";
        conf.url += "/" + bookId + "/catalogues";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("客户端获取书籍目录");
        conf.params = params;
        return sendRequest(callback, conf);
    }    
    /**
     * 外部书籍目录获取
     */
    @Override
    public <T> HttpHandler<T> getOutsideCatalogues(RequestCallBack<T> callback, String bookId, int start, int count){
        // The id follows a fixed segment, giving /book/book/getOutCharpters/{bookId}, with the
        // same paging fields as getBookCatalogues.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url ="/book/book/getOutCharpters";
        conf.url += "/" + bookId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("客户端获取外部书籍目录");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 相关推荐列表获取
     * @param callback
     * @param objId
     * @param objType
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getRelatedList(RequestCallBack<T> callback, String objId,int objType, int start, int count){
        // objType arrives as an int and is sent as its decimal text; objId is forwarded unchanged.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url =	"/resource/common/relatedList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("objId", objId);
        params.addQueryStringParameter("objType", String.valueOf(objType));
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("相关推荐列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 相关推荐
     * @param callback
     * @param config
     * @param objId
     * @param objType
     * @param start
     * @param count
     */
    @Override
    public <T> HttpHandler<T> getAllRelatedList(RequestCallBack<T> callback, RequestConfig config,String objId,String objType,int start,int count) {
        // Same query fields as getRelatedList, but against allRelatedList. objType is already a
        // string here, and the caller's config is honored.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url =	"/resource/common/allRelatedList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("objId", objId);
        params.addQueryStringParameter("objType", objType);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("相关推荐列表");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
	
	/**
     * 保存收藏
     * @param callback
     * @param userId
     * @param resourceId
     * @param resourceType
     * @return
     */
    @Override
    public <T> HttpHandler<T>  saveCollect(RequestCallBack<T> callback, String userId, String resourceId, int resourceType ){
        // The resourceType int is converted to text; all three values are sent on every call.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/common/saveCollect";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("resourceId", resourceId);
        params.addQueryStringParameter("resourceType", String.valueOf(resourceType));
        params.setTag("添加收藏");
        conf.params = params;
        return sendRequest(callback, conf);
    }
	
	/**
     * 获取收藏是否存在
     * @param callback
     * @param userId
     * @param resourceId
     * @param resourceType
     * @return
     */
    @Override
    public <T> HttpHandler<T>  getIsCollect(RequestCallBack<T> callback, String userId, String resourceId, int resourceType ){
        // Takes the same three parameters as saveCollect, sent to a different path.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/common/getIsCollect";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("resourceId", resourceId);
        params.addQueryStringParameter("resourceType", String.valueOf(resourceType));
        params.setTag("获取资源是否收藏");
        conf.params = params;
        return sendRequest(callback, conf);
    }
	
    /**
     * 删除收藏
     * @param callback
     * @param collectId
     * @return
     */
    @Override
    public <T> HttpHandler<T>  deleteCollect(RequestCallBack<T> callback,  String collectId ){
        // The collect id travels only as the last path segment. The params object carries a label
        // but no query values.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/common/deleteCollent";
        conf.url+= "/"+collectId;
        RequestParams params = new RequestParams();
        params.setTag("删除收藏");
        conf.params = params;
        return sendRequest(callback, conf);
    }
	
    /**
     * 获取收藏列表
     * @param callback
     * @param userId
     * @param resourceType
     * @return
     */
    @Override
    public <T> HttpHandler<T>  getCollectList(RequestCallBack<T> callback, String userId, int resourceType ){
        // GET by user and type. getCollectListByType posts to the same path with the type already
        // a string.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/resource/common/collectList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("resourceType", String.valueOf(resourceType));
        params.setTag("收藏列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取频道信息
     * @param callback
     * @param channelId
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getGxChannelInfo(RequestCallBack<T> callback, String channelId, String userId) {
        // Looks up one channel; userId is sent with it.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/channel/channel/getGxChannelInfo";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("userId", userId);
        params.setTag("频道信息");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取频道短文列表
     * @param callback
     * @param channelId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getGxChannelArticles(RequestCallBack<T> callback, String channelId, int start, int count) {
        // Channel id plus start and count; the sibling audio and book methods below share this
        // shape and differ only in path and label.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/channel/channel/getGxChannelArticles";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道短文列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取频道声音列表
     * @param callback
     * @param channelId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getGxChannelAudios(RequestCallBack<T> callback, String channelId, int start, int count) {
        // Same shape as getGxChannelArticles, aimed at the audio list path.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/channel/channel/getGxChannelAudios";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道声音列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }

    /**
     * 获取频道书籍列表
     * @param callback
     * @param channelId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getGxChannelBooks(RequestCallBack<T> callback, String channelId, int start, int count) {
        // Same shape as getGxChannelArticles, aimed at the book list path.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/channel/channel/getGxChannelBooks";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("channelId", channelId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道书籍列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取名家信息
     * @param callback
     * @param authorId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAuthorInfo(RequestCallBack<T> callback, String authorId, String userId) {
        // Looks up one author; userId is sent with it.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorInfo";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        params.addQueryStringParameter("userId", userId);
        params.setTag("名家信息");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取名家短文列表
     * @param callback
     * @param authorId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAuthorArticles(RequestCallBack<T> callback, String authorId, int start, int count) {
    	// The author methods from here to getAuthorActivitys all send authorId with start and
    	// count, and only the path differs.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorArticles";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道短文列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取名家声音列表
     * @param callback
     * @param authorId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAuthorAudios(RequestCallBack<T> callback, String authorId, int start, int count) {
    	// Author id with paging, against the author audio path.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorAudios";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道声音列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 获取名家书籍列表
     * @param callback
     * @param authorId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAuthorBooks(RequestCallBack<T> callback, String authorId, int start, int count) {
    	// Author id with paging, against the author book path.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorBooks";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("频道书籍列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 获取名家活动列表
     * @param callback
     * @param authorId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAuthorActivitys(RequestCallBack<T> callback, String authorId, int start, int count) {
    	// Author id with paging, against the author activity path.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorActivitys";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("名家活动列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 客户端获取首页精选列表
     * @param callback
     * @param userId
     * @param start
     * @param count
     * @param config
     */
    @Override
    public <T> HttpHandler<T> getChoicenessResourceList(RequestCallBack<T> callback, String userId, int start, int count,RequestConfig config) {
    	// Paging and userId are sent; the caller's config controls caching and callback thread.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url =  "/common/firstAttention/getChoicenessResourceList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        params.setTag("客户端获取首页精选列表 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }
    /**
     * 
     * 按时间获取首页精选列表，时间为"null"时不传
     * 
     * @param callback
     * @param userId
     * @param start
     * @param count
     * @param firstTime
     * @param lastTime
     * @param config
     */
    @Override
    public <T> HttpHandler<T> getChoicenessResourcesByTime(RequestCallBack<T> callback, String userId, int start, int count,String firstTime,String lastTime,RequestConfig config) {
    	// Adds optional time bounds to the same fields as getChoicenessResourceList.
    	RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url =  "/common/firstAttention/getChoicenessResourcesByTime";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        // A bound is omitted only when it equals the literal text "null"; an empty string is still
        // sent. firstTime and lastTime must both be non-null, because equals is called on each of
        // them.
        if(!firstTime.equals("null")){
        	params.addQueryStringParameter("firstTime", firstTime);
        }
        if(!lastTime.equals("null")){
        	params.addQueryStringParameter("lastTime", lastTime);
        }
        params.setTag("客户端获取首页精选列表 ");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }
   /**
    * 获取名家列表接口
    * 
    * @param callback
    * @param start
    * @param count
    * @param userId
    * @return
    */
    @Override
    public <T> HttpHandler<T> getAuthorList(RequestCallBack<T> callback,int start, int count,String userId) {
        // Paging plus userId; no config is accepted, so defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/getAuthorList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取名家列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取相同标签列表
     * @param callback
     * @param config
     * @param userId
     * @param tagId
     * @param type
     * @param start
     * @param count
     * @return 
     */
    @Override
    public <T> HttpHandler<T> getTagList(RequestCallBack<T> callback,RequestConfig config, String userId, String tagId, int type, int start, int count) {
        // GET to the tag list. type+"" turns the int into its decimal text, the same result as
        // String.valueOf; type 3 is sent as "3".
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url =  "/resource/tag/list";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("tagId", tagId);
        params.addQueryStringParameter("type", type+"");
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("获取相同标签列表");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
     
    
    /**
     * 保存评论接口
     * @param callback
     * @param config
     * @param userId
     * @param objId
     * @param objType
     * @param username
     * @param title
     * @param content
     * @param commentSource
     * @param starsNum
     * @return
     */
    @Override
    public <T> HttpHandler<T> saveComment(RequestCallBack<T> callback,RequestConfig config,String userId, String objId, int objType, String username, String title, String content, int commentSource, int starsNum) {
        // All comment fields and the label go to ApiParams.buildCommentParams, and the params it
        // returns are sent as they are.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/common/saveComment";
        conf.params = ApiParams.buildCommentParams(userId, objId, objType, username, title, content, commentSource, starsNum, "发表评论接口");
        return sendRequestWithConfig(callback, conf, config);
    }
    
    
    /**
     * 评论列表
     * @param callback
     * @param config
     * @param objId
     * @param userId
     * @param objType
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getCommentList(RequestCallBack<T> callback,RequestConfig config,String objId, String userId, int objType, int start, int count) {
        // GET with object id, user id, object type and paging; the two int fields become decimal
        // text.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/resource/common/commentList";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("objId", objId);
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("objType", String.valueOf(objType));
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("获取评论列表");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
	/**
     * 获取频道列表
     * @param callback
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getChannels(RequestCallBack<T> callback, String userId) {
        // Only userId is sent, and defaults apply because no config is accepted.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url =  "/channel/channel/getGxChannels";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取频道列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
	
    
    /**
     * 获取书籍相关推荐
     * @param callback
     * @param config
     * @param bookId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBookRelatedRecommend(RequestCallBack<T> callback,RequestConfig config,String bookId, int start, int count) {
        // Book id and paging go to the related-books path, with the caller's config.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/book/bookTag/relactionBooks";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bookId", bookId);
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("获取书籍相关推荐");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }
    
    /**
     * 获取声音播放历史记录
     * @param callback
     * @param config
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAudioPlayHistory(RequestCallBack<T> callback,RequestConfig config, String userId) {
        // The type parameter is always "2"; callers can choose only the user and the config.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/firstAttention/getAudioSystemMark";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("type", "2");
        params.setTag("根据用户id获取声音播放历史记录接口");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }

    /**
     * 搜索
     * 
     *
     * @param callback
     * @param start
     * @param count
     * @param searchword
     * @return
     */
    @Override
    public <T> HttpHandler<T> searchContent(RequestCallBack<T> callback,int start, int count, String searchword) {
        // searchword is sent under the name word, together with start and count.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/search/gxSearch/searchContent";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("word", searchword);
        params.setTag("搜索内容接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }

    /**
     * 获取搜索热词
     * 
     *
     * @param callback
     * @param start
     * @param count
     * @param searchtype
     * @return
     */
    @Override
    public <T> HttpHandler<T> getHotwords(RequestCallBack<T> callback,int start, int count, int searchtype) {
        // searchtype is sent under the name searchType as decimal text.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/search/gxSearch/getHotwords";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("searchType", String.valueOf(searchtype));
        params.setTag("搜索内容热词");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 搜索名家接口
     * 
     * @param callback
     * @param start
     * @param count
     * @param searchword
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> searchAuthor(RequestCallBack<T> callback,int start, int count, String searchword,String userId) {
        // Same query fields as searchContent, plus userId, sent to the author search path.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/search/gxSearch/searchAuthor";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("word", searchword);
        params.addQueryStringParameter("userId", userId);
        params.setTag("搜索名家接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 客户端按模块获取滚动banner列表
     * 
     * @param callback
     * @param moduleId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBannerModule(RequestCallBack<T> callback,int moduleId,int start,int count) {
        // The module id becomes a path segment; for example, moduleId 3 gives
        // /common/firstAttention/list/module/3 with paging in the query.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/firstAttention/list/module";
        conf.url += "/" + moduleId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("客户端获取滚动banner列表");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 客户端获取首页滚动banner列表(新)
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBannerList(RequestCallBack<T> callback) {
    	// Sends no parameters; only the path selects the data.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/common/firstAttention/getBannerList";
    	RequestParams params = new RequestParams();
    	params.setTag("客户端获取滚动banner列表(新)");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 客户端获取首页滚动banner列表(新+经纬度)
     * @return
     */
    @Override
    public <T> HttpHandler<T> getBannerListNew(RequestCallBack<T> callback, String longitude, String latitude) {
    	// longitude and latitude are forwarded as the strings the caller passes; no conversion or
    	// check happens here.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/common/firstAttention/getBannerListNew";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("longitude", longitude);
    	params.addQueryStringParameter("latitude", latitude);
    	params.setTag("客户端获取滚动banner列表(新+经纬度)");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 根据声音id获取声音信息接口
     * 
     * @param callback
     * @param userId
     * @param audioId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAudioInfoById(RequestCallBack<T> callback,String userId,String audioId) {
        // Looks up audio by its id, sending userId with it.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/audio/getAudioInfoById";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("audioId", audioId);
        params.addQueryStringParameter("userId", userId);
        params.setTag("根据声音id获取声音信息接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取外部资源播放专辑列表接口
     * 
     * @param callback
     * @param outSourceId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getOutAudioChapter(RequestCallBack<T> callback,String outSourceId) {
        // The caller supplies only outSourceId; paging is fixed below.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/audio/getOutAudioChapter";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("outSourceId", outSourceId);
        // Paging is fixed at start 0 and count 1000, so one call asks for up to a thousand entries
        // and callers cannot page beyond that.
        params.addQueryStringParameter("start", String.valueOf(0));
        params.addQueryStringParameter("count", String.valueOf(1000));
        params.setTag("获取外部资源播放专辑列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 
     * 根据短文id获取短文基本信息接口
     * 
     * @param callback
     * @param config
     * @param articleId
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getArticleById(RequestCallBack<T> callback,RequestConfig config,String articleId,String userId) {
    	// Article id and user id are sent, with the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/article/getArticleById";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("articleId", articleId);
    	params.addQueryStringParameter("userId", userId);
    	params.setTag("获取短文基本信息接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 上传并更新用户头像
     * @param callback
     * @param config
     * @param userId
     * @param avatar
     * @return
     */
    @Override
    public <T> HttpHandler<T> uploadUserIcon(RequestCallBack<T> callback,RequestConfig config, String userId, String avatar) {
	    // userId, avatar and the label go to ApiParams.buildAvatarUploadParams, whose result is
	    // sent to /user/icon.
	    RequestConfig2 conf = new RequestConfig2();
	    conf.method = HttpMethod.POST;
	    conf.url = "/user/icon";
	    conf.params = ApiParams.buildAvatarUploadParams(userId, avatar, "客服端上传和更新用户头像接口");
	    return sendRequestWithConfig(callback, conf,config);
    } 
    
    /**
     * 获取我关注的名家列表接口
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserAttentionAuthor(RequestCallBack<T> callback, int start, int count, String userId) {
        // Paging plus userId for the followed-authors list; defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/myInfo/getUserAttentionAuthor";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取我关注的名家列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取用户阅历
     * @param callback
     * @param config
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserGrowHistory(RequestCallBack<T> callback,RequestConfig config,String userId) {
    	// Only userId is sent, with the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/user/myInfo/getUserGxGrowHistory";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.setTag("获取用户阅历");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 获取国家阅读时长
     * @param callback
     * @param config
     * @return
     */
    @Override
    public <T> HttpHandler<T> getCountryReadTime(RequestCallBack<T> callback,RequestConfig config ) {
    	// Sends no user or paging values; only the caller's config shapes the request.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/user/myInfo/getGxCountryTime";
    	RequestParams params = new RequestParams();
    	params.setTag("获取国家阅读时长");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 获取我关注的频道列表接口
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserChannels(RequestCallBack<T> callback, int start, int count, String userId) {
        // Same fields as getUserAttentionAuthor, aimed at the followed-channels path.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/myInfo/getGxChannels";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取我关注的频道列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 关注或取消关注名家接口
     * 
     * @param callback
     * @param authorId
     * @param add
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> attentionAuthor(RequestCallBack<T> callback, String authorId, boolean add, String userId) {
        // Author id and user id are always sent; the direction comes from the boolean below.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/author/author/attentionAuthor";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("authorId", authorId);
        // The boolean maps to addorsub: true sends "add", false sends "sub".
        if(add) {
        	params.addQueryStringParameter("addorsub", "add");
        } else {
        	params.addQueryStringParameter("addorsub", "sub");
        }
        params.addQueryStringParameter("userId", userId);
        params.setTag("关注或取消关注名家接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    /**
     * 获取我的评论列表接口
     * 
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getMyComments(RequestCallBack<T> callback,int start, int count, String userId) {
        // GET with the user id as the last path segment and paging in the query.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/resource/common/myComments";
        conf.url += "/" + userId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.setTag("获取我的评论列表接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 修改密码
     * 
     * @param callback
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @param config
     * @return
     */
    @Override
    public <T> HttpHandler<T> changePassword(RequestCallBack<T> callback, String userId, String oldPassword, String newPassword,RequestConfig config) {
        // userId appears twice: once in the path and once as an argument to
        // ApiParams.buildChangePasswordParams, which builds the params carrying the passwords.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/changePwd";
        conf.url += "/" + userId;
        conf.params = ApiParams.buildChangePasswordParams(userId, oldPassword, newPassword);
        return sendRequestWithConfig(callback, conf,config);
     }
    
    /**
     * 找回密码
     * 
     * @param callback
     * @param phoneNum
     * @param type
     * @param smsCode
     * @param password
     * @param config
     * @return
     */
    @Override
    public <T> HttpHandler<T> findPassword(RequestCallBack<T> callback, String phoneNum, String type, String smsCode, String password,RequestConfig config) {
        // Phone number, type, SMS code, new password and label go to
        // ApiParams.buildResetPasswordParams.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/findPwd";
        conf.params = ApiParams.buildResetPasswordParams(phoneNum, type, smsCode, password, "找回密码");
        return sendRequestWithConfig(callback, conf,config);
     }
    
    /**
     * 导出笔记并发送到邮箱
     * 
     * @param callback
     * @param userId
     * @param email
     * @param resources
     * @param config
     * @return
     */
    @Override
    public <T> HttpHandler<T> exportNote(RequestCallBack<T> callback, int userId, String email, String resources,RequestConfig config) {
        // The int userId is turned into decimal text before ApiParams.buildBindEmailParams builds
        // params with the email and the resources string.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/resource/note/export";
        conf.params = ApiParams.buildBindEmailParams(String.valueOf(userId), email, resources, "导出笔记到发送到邮箱");
        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 关注或取消关注频道
     * @param callback
     * @param channelId
     * @param add
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> attentionChannel(RequestCallBack<T> callback, String channelId, boolean add, String userId) {
        // Mirrors attentionAuthor for channels: true sends addorsub "add", false sends "sub".
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/channel/channel/attentionChannel";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("channelId", channelId);
        if(add) {
        	params.addQueryStringParameter("addorsub", "add");
        } else {
        	params.addQueryStringParameter("addorsub", "sub");
        }
        params.addQueryStringParameter("userId", userId);
        params.setTag("关注或取消关注频道接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 发送短信验证码接口
     * @param callback
     * @param phoneNum
     * @param type
     * @param email
     * @return
     */
    @Override
    public <T> HttpHandler<T> sendSms(RequestCallBack<T> callback, String phoneNum, String type, String email) {
        // The params come entirely from ApiParams.buildPhoneVerifyParams; no config is accepted,
        // so defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/sms/sendSMS/add";
        conf.params = ApiParams.buildPhoneVerifyParams(phoneNum, type, email);
        return sendRequest(callback, conf);
    }
    
    /**
     * 获取名家和频道列表接口(首次进入)
     * 
     * @param callback
     * @return
     */
    @Override
    public <T> HttpHandler<T> getFirstAttentionList(RequestCallBack<T> callback) {
        // Sends no parameters; defaults apply.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/firstAttention/firstAttentionList";
        RequestParams params = new RequestParams();
        params.setTag("获取名家和频道列表接口(首次进入)");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 关注名家和频道接口(首次进入)
     * 
     * @param callback
     * @param userId
     * @param authorIds
     * @param channelIds
     * @return
     */
    @Override
    public <T> HttpHandler<T> pushAttentionIds(RequestCallBack<T> callback, String userId, String authorIds, String channelIds ) {
        // authorIds and channelIds are single strings forwarded unchanged, so the caller is
        // responsible for how several ids are joined.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/common/firstAttention/pushAttentionIds";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("authorIds", authorIds);
        params.addQueryStringParameter("channelIds", channelIds);
        
        params.setTag("关注名家和频道接口(首次进入)");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 验证短信验证码接口
     * 
     * @param callback
     * @param phoneNum
     * @param type
     * @param smsCode
     * @param userId
     * @param inviteCode
     * @return
     */
    @Override
    public <T> HttpHandler<T> checkSms(RequestCallBack<T> callback, String phoneNum, String type, String smsCode, String userId, String inviteCode ) {
        // All five values, including inviteCode, are added on every call; none of them is skipped
        // when empty.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/sms/sendSMS/check";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phoneNum", phoneNum);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("smsCode", smsCode);
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("inviteCode", inviteCode);
        params.setTag("验证短信验证码接口");
        conf.params = params;
        return sendRequest(callback, conf);
    }
    
    /**
     * 意见反馈接口
     * 
     * @param callback
     * @param feedback
     * @return
     */
    @Override
    public <T> HttpHandler<T> addFeedback(RequestCallBack<T> callback, TextFieldsResponse feedback) {
        // All fields come from ApiParams.buildFeedbackParams applied to the feedback object.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/feedback/process/add";
        conf.params = ApiParams.buildFeedbackParams(feedback);
        return sendRequest(callback, conf);
    }
    
    /**
     * 根据type获取收藏列表
     * 
     * @param callback
     * @param userId
     * @param type
     * @return
     */
    @Override
    public <T> HttpHandler<T> getCollectListByType(RequestCallBack<T> callback,String userId,String type) {
    	// POST to the same path that getCollectList reaches with GET; here the type arrives as a
    	// string.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/common/collectList";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("resourceType", type);
        params.setTag("收藏列表接口");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 批量删除收藏
     * 
     * @param callback
     * @param ids
     * @return
     */
    @Override
    public <T> HttpHandler<T> deleteCollects(RequestCallBack<T> callback, String ids) {
    	// Several collect ids travel as one ids string, formatted by the caller.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/common/deleteCollents";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("ids", ids);
    	params.setTag("批量删除收藏");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 获取所有名家活动列表接口
     * 
     * @param callback
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAllActivities(RequestCallBack<T> callback, int start, int count) {
    	// Paging only; no author or user is sent.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/author/author/getActivitys";
    	RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
    	params.setTag("获取所有名家活动列表接口");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 获取精彩评论列表接口
     * 
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getPerfectComments(RequestCallBack<T> callback,int start, int count, String userId,RequestConfig config) {
        // GET with paging and userId, honoring the caller's config.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/resource/common/perfectComments";
        
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", String.valueOf(start));
        params.addQueryStringParameter("count", String.valueOf(count));
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取精彩评论列表接口");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 我的笔记列表接口
     * 
     * @param callback
     * @param config
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getNoteCount(RequestCallBack<T> callback,RequestConfig config,String userId) {
    	// Only userId is sent, with the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/note/getNoteCount";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.setTag("我的笔记列表接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf, config);
    }
    
    /**
     * 添加或者更新浏览历史记录接口
     * 
     * @param callback
     * @param history
     * @param config
     * @return
     */
    @Override
    public <T> HttpHandler<T> addOrUpdateVisitHistory(RequestCallBack<T> callback,VisitHistoryInfo history,RequestConfig config) {
        // Every query value comes from the history object's getters.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/myInfo/addOrUpdateVisitHistory";
        
        RequestParams params = new RequestParams();
        // history must be non-null, since its getters are called directly. objType, sequence,
        // position and offsetTime are turned into text with String.valueOf; chapterId, percent and
        // resourceTitle are sent as returned.
        params.addQueryStringParameter("userId", history.getUserId());
        params.addQueryStringParameter("objId", history.getObjId());
        params.addQueryStringParameter("objType", String.valueOf(history.getObjType()));
        params.addQueryStringParameter("chapterId", history.getChapterId());
        params.addQueryStringParameter("sequence", String.valueOf(history.getSequence()));
        params.addQueryStringParameter("position", String.valueOf(history.getPosition()));
        params.addQueryStringParameter("offsetTime", String.valueOf(history.getOffsetTime()));
        params.addQueryStringParameter("percent", history.getPercent());
        params.addQueryStringParameter("resourceTitle", history.getResourceTitle());
        // outSourceId is sent only when TextUtils.isEmpty is false, that is, when it is neither
        // null nor zero length.
        if (!TextUtils.isEmpty(history.getOutSourceId())) {
            params.addQueryStringParameter("outSourceId", history.getOutSourceId());
        }
        params.setTag("添加或者更新浏览历史记录接口");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
        
    }
    
    
    /**
     * 获取作品列表
     * @param callback
     * @param config
     * @param serialId
     * @param isAsc
     * @param resourceType
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getResourceSerialList(RequestCallBack<T> callback,RequestConfig config,String serialId,boolean isAsc,int resourceType,int start,int count) {
    	// Series id, sort direction, resource type and paging all go to
    	// ApiParams.buildOrderedListParams together with the label.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/article/getResourceSerialList";
    	conf.params =  ApiParams.buildOrderedListParams(serialId, isAsc, resourceType, start, count,"客户端获取短文系列列表接口");
        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 根据用户id获取用户浏览历史记录
     * 
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserVisitHistory(RequestCallBack<T> callback,int start, int count, String userId) {
    	// Paging and userId; defaults apply because no config is accepted.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/user/myInfo/getUserVisitHistory";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("start", String.valueOf(start));
    	params.addQueryStringParameter("count", String.valueOf(count));
    	params.addQueryStringParameter("userId", userId);
    	params.setTag("获取用户浏览历史列表");
		conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 根据用户id和资源类型获取用户浏览历史
     * 
     * @param callback
     * @param start
     * @param count
     * @param userId
     * @param resType
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserVisitHistoryByType(RequestCallBack<T> callback,int start, int count, String userId,String resType) {
    	// Same fields as getUserVisitHistory plus resType, which is forwarded unchanged.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/user/myInfo/getUserVisitHistoryByType";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("start", String.valueOf(start));
    	params.addQueryStringParameter("count", String.valueOf(count));
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("resType", resType);
    	
    	params.setTag("获取用户浏览历史列表");
		conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    /**
     * 获取客户端启动图
     * 
     * @param callback
     * @param lastUpdateTime
     * @return
     */
    @Override
    public <T> HttpHandler<T> getStartPic(RequestCallBack<T> callback,String lastUpdateTime) {
    	// lastUpdateTime is forwarded as the caller's string, with no parsing or check.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/common/firstAttention/getStartPic";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("lastUpdateTime", lastUpdateTime);
    	
    	params.setTag("获取客户端启动图");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    /**
     * 
     * 相同标签的资源
     * @param callback
     * @param tagId
     * @param type
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getSameTagResources(RequestCallBack<T> callback,String tagId,String type,String start,String count) {
    	// Same GET path as getTagList, but without userId, with paging already in text form and
    	// with default settings.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.GET;
    	conf.url = "/resource/tag/list";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("tagId", tagId);
    	params.addQueryStringParameter("type", type);
    	params.addQueryStringParameter("start", start);
    	params.addQueryStringParameter("count", count);
    	
    	params.setTag("相同标签资源列表");
    	conf.params = params;
    	return sendRequest(callback, conf);
    }
    
    
    /**
     * 获得我的消息列表
     * 
     * @param callback
     * @param config
     * @param userId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> getMyMsgPersonList(RequestCallBack<T> callback, RequestConfig config,String userId,int start, int count) {
    	// GET with userId and paging, honoring the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.GET;
    	conf.url = "/usermsg/queryMyMsgPersonList";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("start", String.valueOf(start));
    	params.addQueryStringParameter("count", String.valueOf(count));
    	params.setTag("获取我的消息列表接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 根据用户id获取用户信息
     * 
     * @param callback
     * @param config
     * @param userId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getUserInfo(RequestCallBack<T> callback,RequestConfig config,String userId) {
        // The id is encoded before it is put into the path, because it is concatenated straight
        // into the URL. ""+userId turns null into "null" before encoding, and a space in the id
        // becomes "+".
        try {
        	userId=URLEncoder.encode(""+userId,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, userId would keep its unencoded value.
			e.printStackTrace();
		}
    	
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/user";
        conf.url+= "/"+userId;
        
        RequestParams params = new RequestParams();
        params.setTag("根据用户id获取用户信息接口");
        conf.params = params;
        return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 关注用户or取消关注用户
     * 
     * @param callback
     * @param config
     * @param userId
     * @param add
     * @param beAttentionUserId
     * @return
     */
    @Override
    public <T> HttpHandler<T> attention(RequestCallBack<T> callback,RequestConfig config,String userId ,boolean add,String beAttentionUserId) {
    	// The boolean becomes addorsub "add" or "sub"; both user ids are sent with it.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url =  "/attentionuser/attention";
    	RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        if(add) {
        	params.addQueryStringParameter("addorsub", "add");
        } else {
        	params.addQueryStringParameter("addorsub", "sub");
        }
        params.addQueryStringParameter("beAttentionUserId", beAttentionUserId);
        params.setTag("关注用户or取消关注用户");
     	conf.params = params;
     	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 判断当前用户是否关注被关注用户
     * 
     * @param callback
     * @param config
     * @param userId
     * @param beAttentionUserId
     * @return
     */
    @Override
    public <T> HttpHandler<T> getAttentionStatus(RequestCallBack<T> callback,RequestConfig config,String userId,String beAttentionUserId) {
    	// Sends the two user ids whose relation is looked up, with the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url =  "/attentionuser/getAttentionStatus";
    	RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("beAttentionUserId", beAttentionUserId);
        params.setTag("判断当前用户是否关注被关注用户");
     	conf.params = params;
     	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 添加私信信息
     * 
     * @param callback
     * @param config
     * @param fromUserId
     * @param userId
     * @param content
     * @return
     */
    @Override
    public <T> HttpHandler<T> saveUserMsg(RequestCallBack<T> callback,RequestConfig config,String fromUserId, String userId,String content) {
    	// Sender id, receiver id and content are all sent on every call.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/usermsg/saveUserMsg";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("fromUserId", fromUserId);
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("content", content);
    	params.setTag("添加私信接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    
    /**
     * 获得和他人的私信列表
     * 
     * @param callback
     * @param config
     * @param fromUserId
     * @param userId
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> queryHisMsgList(RequestCallBack<T> callback, RequestConfig config,String fromUserId,String userId, String start, String count) {
    	// GET with both user ids; start and count are forwarded as the caller's strings.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.GET;
    	conf.url = "/usermsg/queryHisMsgList";
    	
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("fromUserId", fromUserId);
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("start", start);
    	params.addQueryStringParameter("count", count);
    	params.setTag("获取和他人的私信列表接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 私信屏蔽某人
     * 
     * @param callback
     * @param config
     * @param userId
     * @param beShieldUserId
     * @return
     */
    @Override
    public <T> HttpHandler<T> saveUserMsgShield(RequestCallBack<T> callback, RequestConfig config,String userId,String beShieldUserId) {
    	// Sends the user id and the id to shield, with the caller's config.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/usermsg/saveUserMsgShield";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("beShieldUserId", beShieldUserId);
    	params.setTag("私信屏蔽某人接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    /**
     * 私信取消屏蔽某人
     * 
     * @param callback
     * @param config
     * @param userId
     * @param beShieldUserId
     * @return
     */
    @Override
    public <T> HttpHandler<T> deleteUserMsgShield(RequestCallBack<T> callback, RequestConfig config,String userId,String beShieldUserId) {
    	// Takes the same two ids as saveUserMsgShield, sent to the delete path.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/usermsg/deleteUserMsgShield";
    	RequestParams params = new RequestParams();
    	params.addQueryStringParameter("userId", userId);
    	params.addQueryStringParameter("beShieldUserId", beShieldUserId);
    	params.setTag("私信取消屏蔽某人接口");
    	conf.params = params;
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    /**
     * 根据书籍id查看当前用户书籍笔记列表
     * 
     * @param callback
     * @param config
     * @param userId
     * @param resourceId
     * @param type
     * @return
     */
    @Override
    public <T> HttpHandler<T> searchNote(RequestCallBack<T> callback, RequestConfig config, String userId, String resourceId, int type) {
    	// Passes null as the fourth builder argument, so ApiParams.buildNoteQueryParams gets no
    	// value for it from this method.
    	RequestConfig2 conf = new RequestConfig2();
    	conf.method = HttpMethod.POST;
    	conf.url = "/resource/note/search";
    	conf.params = ApiParams.buildNoteQueryParams(userId, resourceId, type, null, "查看用户当前书籍的所有笔记接口");
    	return sendRequestWithConfig(callback, conf,config);
    }
    
    
    /**
     * 搜索出系列列表
     * 
     * @param callback
     * @param config
     * @param searchword
     * @param start
     * @param count
     * @return
     */
    @Override
    public <T> HttpHandler<T> searchSerial(RequestCallBack<T> callback, RequestConfig config,String searchword,String start,String count) {
        // Search word plus string paging, honoring the caller's config.
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/search/gxSearch/searchGxSerail";
        
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("word", searchword);
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("count", count);
        params.setTag("获取搜索系列列表接口");
        conf.params = params;
        
        return sendRequestWithConfig(callback, conf,config);
    }

	/**
	 * Order number, name and mobile are always sent; deliAddress is optional. No config is
	 * accepted, so defaults apply.
	 */
	@Override
	public <T> HttpHandler<T> saveLuckAddress(RequestCallBack<T> callback, String orderNo, String userName, String mobile, String deliAddress) {
		RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/activity/luckyRecord/saveLuckAddress";
        
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNo", orderNo);
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("mobile", mobile);
        // Without braces, the condition guards only the next statement, so only deliAddress is
        // optional; the label and params assignment below always run.
        if(!TextUtils.isEmpty(deliAddress))
        params.addQueryStringParameter("deliAddress", deliAddress);
        params.setTag("客户端中奖后更新兑奖信息");
        conf.params = params;
        
        return sendRequest(callback, conf);
	}

    /**
     * Builds the daily sign-in request: user id, app version, a computed sign, the object id and a
     * fixed scoring mode.
     */
    @Override
    public <T> HttpHandler<T> signScore(RequestCallBack<T> callback, String userId, String objectId, RequestConfig config) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/score/signscore";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        // The version comes from AppConfig.APK_VERSION_NAME rather than from the caller.
        params.addQueryStringParameter("clientVersion", AppConfig.APK_VERSION_NAME);
        String sign = "";
        try {
            // The sign is userId joined with a fixed string, passed with that same string to
            // EncryptUtils.encryptBase643DES, then URL-encoded and sent as authorcator. If
            // UnsupportedEncodingException is thrown, the stack trace is printed and the request
            // still goes out without authorcator.
            sign = EncryptUtils.encryptBase643DES(userId+"YOUR_3DES_SECRET_KEY", "YOUR_3DES_SECRET_KEY");
            params.addQueryStringParameter("authorcator", URLEncoder.encode(sign,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.addQueryStringParameter("objectId", objectId);
        // scoreWay is always USER_DAYSIGN for this method.
        params.addQueryStringParameter("scoreWay", "USER_DAYSIGN");
        params.setTag("签到统计接口");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }

    /**
     * Only userId is sent; defaults apply.
     */
    @Override
    public <T> HttpHandler<T> getSignDayScore(RequestCallBack<T> callback, String userId) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/score/signdayscore";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.setTag("获取今日签到可获得积分值");
        conf.params = params;
        return sendRequest(callback, conf);
    }

    /**
     * GET with the user id as the last path segment and string paging in the query.
     */
    @Override
    public <T> HttpHandler<T> getScoreList(RequestCallBack<T> callback, RequestConfig config, String userId, String start, String count) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/user/score/list";
        conf.url += "/" + userId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("count", count);
        params.setTag("查询用户的积分记录");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }

    /**
     * Same layout as getScoreList, aimed at the invite code path.
     */
    @Override
    public <T> HttpHandler<T> queryInviteCode(RequestCallBack<T> callback, RequestConfig config, String userId, String start, String count) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/activity/inviteCode/query";
        conf.url += "/" + userId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("count", count);
        params.setTag("查询用户邀请码+已推荐列表");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }

    /**
     * Sends user id and invite code, with the caller's config.
     */
    @Override
    public <T> HttpHandler<T> beInvited(RequestCallBack<T> callback, RequestConfig config, String userId, String inviteCode) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/activity/inviteCode/beInvited";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("inviteCode", inviteCode);
        params.setTag("邀请码验证");
        conf.params = params;
        return sendRequestWithConfig(callback, conf, config);
    }

    /**
     * addressInfo must be non-null. userId, address, userName and phoneNum are always sent;
     * province, city, area, zipCode and email are sent only when TextUtils reports them non-empty.
     */
    @Override
    public <T> HttpHandler<T> saveAddress(RequestCallBack<T> callback, UserAddressInfo addressInfo) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/address/save";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", addressInfo.getUserId());
        if(!TextUtils.isEmpty(addressInfo.getProvince())) {
            params.addQueryStringParameter("province", addressInfo.getProvince());
        }
        if(!TextUtils.isEmpty(addressInfo.getCity())) {
            params.addQueryStringParameter("city", addressInfo.getCity());
        }
        if(!TextUtils.isEmpty(addressInfo.getArea())) {
            params.addQueryStringParameter("area", addressInfo.getArea());
        }
        params.addQueryStringParameter("address", addressInfo.getAddress());
        params.addQueryStringParameter("userName", addressInfo.getUserName());
        params.addQueryStringParameter("phoneNum", addressInfo.getPhoneNum());
        if(!TextUtils.isEmpty(addressInfo.getZipCode())) {
            params.addQueryStringParameter("zipCode", addressInfo.getZipCode());
        }
        if(!TextUtils.isEmpty(addressInfo.getEmail())) {
            params.addQueryStringParameter("email", addressInfo.getEmail());
        }
        if(!TextUtils.isEmpty(String.valueOf(addressInfo.getDefaultFlg()))) {
            params.addQueryStringParameter("defaultFlg", String.valueOf(addressInfo.getDefaultFlg()));
        }
        params.setTag("添加地址");
        conf.params = params;
        return sendRequest(callback, conf);
    }

    /**
     * GET with the user id in the path and string paging in the query.
     */
    @Override
    public <T> HttpHandler<T> getAddressList(RequestCallBack<T> callback, String userId, String start, String count) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.GET;
        conf.url = "/user/address/list";
        conf.url += "/" + userId;
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("start", start);
        params.addQueryStringParameter("count", count);
        params.setTag("查询地址");
        conf.params = params;
        return sendRequest(callback, conf);
    }

    /**
     * Sends userId and the address id with POST; no config is accepted, so defaults apply.
     */
    public <T> HttpHandler<T> deleteAddress(RequestCallBack<T> callback, String userId, String id) {
        RequestConfig2 conf = new RequestConfig2();
        conf.method = HttpMethod.POST;
        conf.url = "/user/address/delete";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("id", id);
        params.setTag("删除地址");
        conf.params = params;
        return sendRequest(callback, conf);
    }
}
