package com.quavivex.android.greader.net;

import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The asynchronous server calls, declared under the names GreaderHttpApi implements. Every method
 * returns an HttpHandler typed by the callback's T. Parameter names such as param1 and num1 carry
 * no meaning; only position and type tell them apart.
 */
public interface HttpRequester {
    <T> HttpHandler<T> getBannerList(RequestCallBack<T> callBack);

    <T> HttpHandler<T> getAllActivities(RequestCallBack<T> callBack, int num1, int num2);

    <T> HttpHandler<T> getBookRecommend(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> getAuthorList(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> getPerfectComments(RequestCallBack<T> callBack, int num1, int num2, String param1, RequestConfig config);

    <T> HttpHandler<T> searchAuthor(RequestCallBack<T> callBack, int num1, int num2, String param1, String param2);

    <T> HttpHandler<T> exportNote(RequestCallBack<T> callBack, int num1, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> getCountryReadTime(RequestCallBack<T> callBack, RequestConfig config);

    <T> HttpHandler<T> getAudioPlayHistory(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> getBookRelatedRecommend(RequestCallBack<T> callBack, RequestConfig config, String param1, int num1, int num2);

    <T> HttpHandler<T> getArticleById(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> searchNote(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1);

    <T> HttpHandler<T> getAllRelatedList(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            int num2);

    <T> HttpHandler<T> getTagList(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            int num2, int num3);

    <T> HttpHandler<T> saveComment(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2, int num1,
            String param3, String param4, String param5, int num2, int num3);

    <T> HttpHandler<T> saveUserMsg(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> queryHisMsgList(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3, String param4);

    <T> HttpHandler<T> getResourceSerialList(RequestCallBack<T> callBack, RequestConfig config, String param1, boolean flag, int num1,
            int num2, int num3);

    <T> HttpHandler<T> attention(RequestCallBack<T> callBack, RequestConfig config, String param1, boolean flag,
            String param2);

    <T> HttpHandler<T> addFeedback(RequestCallBack<T> callBack, TextFieldsResponse fields);

    <T> HttpHandler<T> addOrUpdateVisitHistory(RequestCallBack<T> callBack, VisitHistoryInfo history, RequestConfig config);

    <T> HttpHandler<T> saveAddress(RequestCallBack<T> callBack, UserAddressInfo address);

    <T> HttpHandler<T> deleteCollect(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getCollectList(RequestCallBack<T> callBack, String param1, int num1);

    <T> HttpHandler<T> getBookCatalogues(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getRelatedList(RequestCallBack<T> callBack, String param1, int num1, int num2, int num3);

    <T> HttpHandler<T> getUserAttentionList(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> getCollectQuestions(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> getUserAttentionResourcesByTime(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            String param3, RequestConfig config);

    <T> HttpHandler<T> getGxChannelInfo(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> saveCollect(RequestCallBack<T> callBack, String param1, String param2, int num1);

    <T> HttpHandler<T> getQuestionReplysByQuestionId(RequestCallBack<T> callBack, String param1, String param2, int num1, int num2,
            RequestConfig config);

    <T> HttpHandler<T> getAttentionUsers(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> sendSms(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> addQuestionNum(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> getSameTagResources(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4);

    <T> HttpHandler<T> updateQuestion(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            RequestConfig config);

    <T> HttpHandler<T> checkSms(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            String param5);

    <T> HttpHandler<T> saveQuestionReply(RequestCallBack<T> callBack, String param1, String param2, String param3, String param4,
            String param5, RequestConfig config);

    <T> HttpHandler<T> attentionAuthor(RequestCallBack<T> callBack, String param1, boolean flag, String param2);

    <T> HttpHandler<T> getFirstAttentionList(RequestCallBack<T> callBack);

    <T> HttpHandler<T> getHotwords(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> searchContent(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> getUserVisitHistoryByType(RequestCallBack<T> callBack, int num1, int num2, String param1, String param2);

    <T> HttpHandler<T> getUserGrowHistory(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> getMyMsgPersonList(RequestCallBack<T> callBack, RequestConfig config, String param1, int num1, int num2);

    <T> HttpHandler<T> uploadUserIcon(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> getCommentList(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            int num1, int num2, int num3);

    <T> HttpHandler<T> searchSerial(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> getChannels(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getOutsideCatalogues(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getUserAttentionQuestions(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> getUserQuestionReplys(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> getChoicenessResourcesByTime(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            String param3, RequestConfig config);

    <T> HttpHandler<T> getAuthorInfo(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> getIsCollect(RequestCallBack<T> callBack, String param1, String param2, int num1);

    <T> HttpHandler<T> getQuestionById(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> pushAttentionIds(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> updateCollectQuestion(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> saveLuckAddress(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4);

    <T> HttpHandler<T> findPassword(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4, RequestConfig config);

    <T> HttpHandler<T> saveQuestion(RequestCallBack<T> callBack, String param1, String param2, String param3,
            String param4, String param5, RequestConfig config);

    <T> HttpHandler<T> attentionChannel(RequestCallBack<T> callBack, String param1, boolean flag, String param2);

    <T> HttpHandler<T> getBannerModule(RequestCallBack<T> callBack, int num1, int num2, int num3);

    <T> HttpHandler<T> getUserAttentionAuthor(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> getNoteCount(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> getAttentionStatus(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> getScoreList(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> getOutAudioChapter(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getGxChannelArticles(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getCollectQuestionList(RequestCallBack<T> callBack, String param1, int num1, int num2,
            RequestConfig config);

    <T> HttpHandler<T> getQuestionsByUserId(RequestCallBack<T> callBack, String param1, int num1, int num2, String param2,
            RequestConfig config);

    <T> HttpHandler<T> getBannerListNew(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> getBookInfo(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> getAddressList(RequestCallBack<T> callBack, String param1, String param2, String param3);

    <T> HttpHandler<T> updateZanComment(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> getUserChannels(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> getUserInfo(RequestCallBack<T> callBack, RequestConfig config, String param1);

    <T> HttpHandler<T> saveUserMsgShield(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> queryInviteCode(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2,
            String param3);

    <T> HttpHandler<T> deleteCollects(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getGxChannelAudios(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getRecommendQuestions(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> getAudioInfoById(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> signScore(RequestCallBack<T> callBack, String param1, String param2, RequestConfig config);

    <T> HttpHandler<T> changePassword(RequestCallBack<T> callBack, String param1, String param2, String param3,
            RequestConfig config);

    <T> HttpHandler<T> getMyComments(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> deleteUserMsgShield(RequestCallBack<T> callBack, RequestConfig config, String param1, String param2);

    <T> HttpHandler<T> getStartPic(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getGxChannelBooks(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getChoicenessResourceList(RequestCallBack<T> callBack, String param1, int num1, int num2, RequestConfig config);

    <T> HttpHandler<T> getCollectListByType(RequestCallBack<T> callBack, String param1, String param2);

    <T> HttpHandler<T> getUserVisitHistory(RequestCallBack<T> callBack, int num1, int num2, String param1);

    <T> HttpHandler<T> beInvited(RequestCallBack<T> callBack, RequestConfig config, String param1,
            String param2);

    <T> HttpHandler<T> getSignDayScore(RequestCallBack<T> callBack, String param1);

    <T> HttpHandler<T> getAuthorArticles(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getAuthorAudios(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getAuthorBooks(RequestCallBack<T> callBack, String param1, int num1, int num2);

    <T> HttpHandler<T> getAuthorActivitys(RequestCallBack<T> callBack, String param1, int num1, int num2);
}
