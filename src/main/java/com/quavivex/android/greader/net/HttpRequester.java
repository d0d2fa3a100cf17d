package com.quavivex.android.greader.net;

import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The asynchronous server calls, declared under the names GreaderHttpApi implements. Every method
 * returns an HttpHandler typed by the callback's T.
 */
public interface HttpRequester {
    <T> HttpHandler<T> getBannerList(RequestCallBack<T> callBack);

    <T> HttpHandler<T> getAllActivities(RequestCallBack<T> callBack, int start, int count);

    <T> HttpHandler<T> getBookRecommend(RequestCallBack<T> callBack, int bookId, int start, int count);

    <T> HttpHandler<T> getAuthorList(RequestCallBack<T> callBack, int start, int count, String userId);

    <T> HttpHandler<T> getPerfectComments(RequestCallBack<T> callBack, int start, int count, String userId, RequestConfig config);

    <T> HttpHandler<T> searchAuthor(RequestCallBack<T> callBack, int start, int count, String searchword, String userId);

    <T> HttpHandler<T> exportNote(RequestCallBack<T> callBack, int userId, String email, String resources, RequestConfig config);

    <T> HttpHandler<T> getCountryReadTime(RequestCallBack<T> callBack, RequestConfig config);

    <T> HttpHandler<T> getAudioPlayHistory(RequestCallBack<T> callBack, RequestConfig config, String userId);

    <T> HttpHandler<T> getBookRelatedRecommend(RequestCallBack<T> callBack, RequestConfig config, String bookId, int start, int count);

    <T> HttpHandler<T> getArticleById(RequestCallBack<T> callBack, RequestConfig config, String articleId, String userId);

    <T> HttpHandler<T> searchNote(RequestCallBack<T> callBack, RequestConfig config, String userId, String resourceId, int type);

    <T> HttpHandler<T> getAllRelatedList(RequestCallBack<T> callBack, RequestConfig config, String objId, String objType, int start,
            int count);

    <T> HttpHandler<T> getTagList(RequestCallBack<T> callBack, RequestConfig config, String userId, String tagId, int type,
            int start, int count);

    <T> HttpHandler<T> saveComment(RequestCallBack<T> callBack, RequestConfig config, String userId, String objId, int objType,
            String username, String title, String content, int commentSource, int starsNum);

    <T> HttpHandler<T> saveUserMsg(RequestCallBack<T> callBack, RequestConfig config, String fromUserId, String userId,
            String content);

    <T> HttpHandler<T> queryHisMsgList(RequestCallBack<T> callBack, RequestConfig config, String fromUserId, String userId,
            String start, String count);

    <T> HttpHandler<T> getResourceSerialList(RequestCallBack<T> callBack, RequestConfig config, String serialId, boolean isAsc, int resourceType,
            int start, int count);

    <T> HttpHandler<T> attention(RequestCallBack<T> callBack, RequestConfig config, String userId, boolean add,
            String beAttentionUserId);

    <T> HttpHandler<T> addFeedback(RequestCallBack<T> callBack, TextFieldsResponse fields);

    <T> HttpHandler<T> addOrUpdateVisitHistory(RequestCallBack<T> callBack, VisitHistoryInfo history, RequestConfig config);

    <T> HttpHandler<T> saveAddress(RequestCallBack<T> callBack, UserAddressInfo address);

    <T> HttpHandler<T> deleteCollect(RequestCallBack<T> callBack, String collectId);

    <T> HttpHandler<T> getCollectList(RequestCallBack<T> callBack, String userId, int resourceType);

    <T> HttpHandler<T> getBookCatalogues(RequestCallBack<T> callBack, String bookId, int start, int count);

    <T> HttpHandler<T> getRelatedList(RequestCallBack<T> callBack, String objId, int objType, int start, int count);

    <T> HttpHandler<T> getUserAttentionList(RequestCallBack<T> callBack, String userId, int start, int count, RequestConfig config);

    <T> HttpHandler<T> getCollectQuestions(RequestCallBack<T> callBack, String userId, int start, int count, String type,
            RequestConfig config);

    <T> HttpHandler<T> getUserAttentionResourcesByTime(RequestCallBack<T> callBack, String userId, int start, int count, String firstTime,
            String lastTime, RequestConfig config);

    <T> HttpHandler<T> getGxChannelInfo(RequestCallBack<T> callBack, String channelId, String userId);

    <T> HttpHandler<T> saveCollect(RequestCallBack<T> callBack, String userId, String resourceId, int resourceType);

    <T> HttpHandler<T> getQuestionReplysByQuestionId(RequestCallBack<T> callBack, String userId, String questionId, int start, int count,
            RequestConfig config);

    <T> HttpHandler<T> getAttentionUsers(RequestCallBack<T> callBack, String userId, String dataType, RequestConfig config);

    <T> HttpHandler<T> sendSms(RequestCallBack<T> callBack, String phoneNum, String type, String email);

    <T> HttpHandler<T> addQuestionNum(RequestCallBack<T> callBack, String userId, String questionId, String fieldName,
            RequestConfig config);

    <T> HttpHandler<T> getSameTagResources(RequestCallBack<T> callBack, String tagId, String type, String start, String count);

    <T> HttpHandler<T> updateQuestion(RequestCallBack<T> callBack, String userId, String content, String title, String questionId,
            RequestConfig config);

    <T> HttpHandler<T> checkSms(RequestCallBack<T> callBack, String phoneNum, String type, String smsCode, String userId,
            String inviteCode);

    <T> HttpHandler<T> saveQuestionReply(RequestCallBack<T> callBack, String replyUserId, String questionId, String replyContent, String parentReplyId,
            String questionUserId, RequestConfig config);

    <T> HttpHandler<T> attentionAuthor(RequestCallBack<T> callBack, String authorId, boolean add, String userId);

    <T> HttpHandler<T> getFirstAttentionList(RequestCallBack<T> callBack);

    <T> HttpHandler<T> getHotwords(RequestCallBack<T> callBack, int start, int count, int searchtype);

    <T> HttpHandler<T> searchContent(RequestCallBack<T> callBack, int start, int count, String searchword);

    <T> HttpHandler<T> getUserVisitHistoryByType(RequestCallBack<T> callBack, int start, int count, String userId, String resType);

    <T> HttpHandler<T> getUserGrowHistory(RequestCallBack<T> callBack, RequestConfig config, String userId);

    <T> HttpHandler<T> getMyMsgPersonList(RequestCallBack<T> callBack, RequestConfig config, String userId, int start, int count);

    <T> HttpHandler<T> uploadUserIcon(RequestCallBack<T> callBack, RequestConfig config, String userId, String avatar);

    <T> HttpHandler<T> getCommentList(RequestCallBack<T> callBack, RequestConfig config, String objId, String userId,
            int objType, int start, int count);

    <T> HttpHandler<T> searchSerial(RequestCallBack<T> callBack, RequestConfig config, String searchword, String start,
            String count);

    <T> HttpHandler<T> getChannels(RequestCallBack<T> callBack, String userId);

    <T> HttpHandler<T> getOutsideCatalogues(RequestCallBack<T> callBack, String bookId, int start, int count);

    <T> HttpHandler<T> getUserAttentionQuestions(RequestCallBack<T> callBack, String userId, int start, int count, RequestConfig config);

    <T> HttpHandler<T> getUserQuestionReplys(RequestCallBack<T> callBack, String userId, int start, int count, String type,
            RequestConfig config);

    <T> HttpHandler<T> getChoicenessResourcesByTime(RequestCallBack<T> callBack, String userId, int start, int count, String firstTime,
            String lastTime, RequestConfig config);

    <T> HttpHandler<T> getAuthorInfo(RequestCallBack<T> callBack, String authorId, String userId);

    <T> HttpHandler<T> getIsCollect(RequestCallBack<T> callBack, String userId, String resourceId, int resourceType);

    <T> HttpHandler<T> getQuestionById(RequestCallBack<T> callBack, String userId, String questionId, RequestConfig config);

    <T> HttpHandler<T> pushAttentionIds(RequestCallBack<T> callBack, String userId, String authorIds, String channelIds);

    <T> HttpHandler<T> updateCollectQuestion(RequestCallBack<T> callBack, String userId, String questionIds, String addorsub,
            RequestConfig config);

    <T> HttpHandler<T> saveLuckAddress(RequestCallBack<T> callBack, String orderNo, String userName, String mobile,
            String deliAddress);

    <T> HttpHandler<T> findPassword(RequestCallBack<T> callBack, String phoneNum, String type, String smsCode,
            String password, RequestConfig config);

    <T> HttpHandler<T> saveQuestion(RequestCallBack<T> callBack, String userId, String content, String title,
            String resourceId, String resourceType, RequestConfig config);

    <T> HttpHandler<T> attentionChannel(RequestCallBack<T> callBack, String channelId, boolean add, String userId);

    <T> HttpHandler<T> getBannerModule(RequestCallBack<T> callBack, int moduleId, int start, int count);

    <T> HttpHandler<T> getUserAttentionAuthor(RequestCallBack<T> callBack, int start, int count, String userId);

    <T> HttpHandler<T> getNoteCount(RequestCallBack<T> callBack, RequestConfig config, String userId);

    <T> HttpHandler<T> getAttentionStatus(RequestCallBack<T> callBack, RequestConfig config, String userId, String beAttentionUserId);

    <T> HttpHandler<T> getScoreList(RequestCallBack<T> callBack, RequestConfig config, String userId, String start,
            String count);

    <T> HttpHandler<T> getOutAudioChapter(RequestCallBack<T> callBack, String outSourceId);

    <T> HttpHandler<T> getGxChannelArticles(RequestCallBack<T> callBack, String channelId, int start, int count);

    <T> HttpHandler<T> getCollectQuestionList(RequestCallBack<T> callBack, String userId, int start, int count,
            RequestConfig config);

    <T> HttpHandler<T> getQuestionsByUserId(RequestCallBack<T> callBack, String userId, int start, int count, String type,
            RequestConfig config);

    <T> HttpHandler<T> getBannerListNew(RequestCallBack<T> callBack, String longitude, String latitude);

    <T> HttpHandler<T> getBookInfo(RequestCallBack<T> callBack, String bookId, String userId, RequestConfig config);

    <T> HttpHandler<T> getAddressList(RequestCallBack<T> callBack, String userId, String start, String count);

    <T> HttpHandler<T> updateZanComment(RequestCallBack<T> callBack, String userId, String commentId, String addorsub,
            RequestConfig config);

    <T> HttpHandler<T> getUserChannels(RequestCallBack<T> callBack, int start, int count, String userId);

    <T> HttpHandler<T> getUserInfo(RequestCallBack<T> callBack, RequestConfig config, String userId);

    <T> HttpHandler<T> saveUserMsgShield(RequestCallBack<T> callBack, RequestConfig config, String userId, String beShieldUserId);

    <T> HttpHandler<T> queryInviteCode(RequestCallBack<T> callBack, RequestConfig config, String userId, String start,
            String count);

    <T> HttpHandler<T> deleteCollects(RequestCallBack<T> callBack, String ids);

    <T> HttpHandler<T> getGxChannelAudios(RequestCallBack<T> callBack, String channelId, int start, int count);

    <T> HttpHandler<T> getRecommendQuestions(RequestCallBack<T> callBack, String userId, int start, int count, RequestConfig config);

    <T> HttpHandler<T> getAudioInfoById(RequestCallBack<T> callBack, String userId, String audioId);

    <T> HttpHandler<T> signScore(RequestCallBack<T> callBack, String userId, String objectId, RequestConfig config);

    <T> HttpHandler<T> changePassword(RequestCallBack<T> callBack, String userId, String oldPassword, String newPassword,
            RequestConfig config);

    <T> HttpHandler<T> getMyComments(RequestCallBack<T> callBack, int start, int count, String userId);

    <T> HttpHandler<T> deleteUserMsgShield(RequestCallBack<T> callBack, RequestConfig config, String userId, String beShieldUserId);

    <T> HttpHandler<T> getStartPic(RequestCallBack<T> callBack, String lastUpdateTime);

    <T> HttpHandler<T> getGxChannelBooks(RequestCallBack<T> callBack, String channelId, int start, int count);

    <T> HttpHandler<T> getChoicenessResourceList(RequestCallBack<T> callBack, String userId, int start, int count, RequestConfig config);

    <T> HttpHandler<T> getCollectListByType(RequestCallBack<T> callBack, String userId, String type);

    <T> HttpHandler<T> getUserVisitHistory(RequestCallBack<T> callBack, int start, int count, String userId);

    <T> HttpHandler<T> beInvited(RequestCallBack<T> callBack, RequestConfig config, String userId,
            String inviteCode);

    <T> HttpHandler<T> getSignDayScore(RequestCallBack<T> callBack, String userId);

    <T> HttpHandler<T> getAuthorArticles(RequestCallBack<T> callBack, String authorId, int start, int count);

    <T> HttpHandler<T> getAuthorAudios(RequestCallBack<T> callBack, String authorId, int start, int count);

    <T> HttpHandler<T> getAuthorBooks(RequestCallBack<T> callBack, String authorId, int start, int count);

    <T> HttpHandler<T> getAuthorActivitys(RequestCallBack<T> callBack, String authorId, int start, int count);
}
