/*
 * Declares server calls that return their result directly, not through a callback: typed response
 * objects, lists, or a raw boolean or int. Every method declares a checked exception, so each call
 * needs a try/catch or a throws clause. Ids travel mostly as Strings, with a few ints, so callers
 * convert at the boundary.
 */
package com.quavivex.android.greader.net;

import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.error.ResponseException;
import com.quavivex.android.greader.net.response.ActivityListResponse;
import com.quavivex.android.greader.net.response.ActivityStatistics;
import com.quavivex.android.greader.net.response.BookContent;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.net.response.LotteryInfo;
import com.quavivex.android.greader.net.response.LuckyDrawResult;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.net.response.ScoreUploadResponse;
import com.quavivex.android.greader.net.response.SecretKeyResponse;
import com.quavivex.android.greader.net.response.UserLevelInfo;
import com.quavivex.android.greader.net.response.UserThirdInfo;
import com.quavivex.android.greader.net.response.status.PayResponse;
import com.quavivex.android.greader.net.response.status.ResultResponse;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.update.UpdateInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * The synchronous server calls, declared under the names GreaderApiClient implements.
 */
public interface ServerApi {

    public ActivityListResponse saveUserActivityReadRecord(String userId, String resourceId, int resourceType, String chapterId) throws ApiException;

    public BookContent getBookContents(String bookId, String captionId, int width, int height) throws ApiException;

    /**
     * userId and articleId are ints here, as activityId is in shakeLuckyDraw, while most methods
     * take userId as a String.
     */
    public OperationResult uploadArticleError(int userId, int articleId, String articleTitle,
            int errorType, String userAccount, String userName, int sourceType, String position, String errorContent) throws ApiException;

    public OperationResult addNote(BookDigests bookDigests) throws ApiException;

    public OperationResult uploadSystemMark(BookMark bookMark) throws ApiException;

    /**
     * Takes ContentType and StatType enums, while addOrUpdateExperience passes its resourceType as
     * a plain int.
     */
    public OperationResult addResourceStatistics(String userId, String resourceId, ContentType resourceType,
            StatType statType) throws ApiException;

    /**
     * The arguments run int, String, String, int, String, so swapping the two ints or any of the
     * three Strings still compiles and goes unnoticed.
     */
    public ResultResponse getOnlineReadText(int number1, String param1, String param2, int number2, String param3) throws ApiException;

    /**
     * The only method here that declares ResponseException instead of ApiException, so its callers
     * catch that type.
     */
    public PayResponse loginWithWoAccount(String uid, String token, String type) throws ResponseException;

    public LuckyDrawResult shakeLuckyDraw(int activityId, String userId) throws ApiException;

    /**
     * Six String parameters in a row, like the seven in updateUserInfo, so arguments passed out of
     * order are not caught by the compiler.
     */
    public UserThirdInfo registerThirdPartyAccount(String thirdId,
            String accessToken, String refreshToken, String userId, String userPhone, String source) throws ApiException;

    public SecretKeyResponse getBookSecretKey(String secretKey, String sign) throws ApiException;

    public BooleanResult checkAccountExists(String phoneNumber) throws ApiException;

    public BooleanResult updateUserInfo(String userId, String nickName, String mobile, String email, String sex, String birthday,
            String signature) throws ApiException;

    public IdResult saveCommentLike(String commentId, String userId, int commentSource) throws ApiException;

    /**
     * Four int parameters (objType, sequence, sourceType, position) sit among the Strings, and
     * swapping any two of them compiles without error.
     */
    public IdResult addUserBookTag(String userId, String objId, String outSourceId, int objType, String tagName,
            String chapterId, int sequence, int sourceType, int position) throws ApiException;

    public IdResult register(String account, String password, String nickName, String source) throws ApiException;

    public List<ChapterInfo> getOutChapters(String bookId, int start, int count) throws ApiException;

    public LotteryInfo saveActivityReadRecord(int activityId, String userId, String resourceId, int resourceType, String chapterId) throws ApiException;

    public OperationResult updateNote(BookDigests bookDigests) throws ApiException;

    public OperationResult addOrUpdateExperience(String userId, String resourceId, int resourceType, int readTime) throws ApiException;

    public OperationResult addQuestionShareCount(String userId, String questionId, String statType) throws ApiException;

    public BooleanResult removeUserBookTag(String userTagId) throws ApiException;

    public BooleanResult updateThirdPartyUserInfo(String unionId, String userId, String nickName, String photoUrl) throws ApiException;

    public UserInfo login(String loginName, String password) throws ApiException;

    public UpdateInfo2 getLatestVersion() throws ApiException;

    /**
     * Returns ArrayList rather than List, as getUserLevelNames also does, which ties
     * implementations to that concrete type.
     */
    public ArrayList<BookNoticeResponse> getCatalogues(String bookId, int start, int count) throws ApiException;

    public List<BookMarkTag> getBookTags(String userId, String objId, int objType) throws ApiException;

    public ActivityStatistics getActivityConfig() throws ApiException;

    public BooleanResult updateFreeFlow(String phoneNumber, String smsType) throws ApiException;

    /**
     * The outcome comes back as a ResponseError object, unlike the BooleanResult or
     * OperationResult that other updates return.
     */
    public ResponseError changePassword(String userId, String oldPwd, String newPwd, String code) throws ApiException;

    public UserInfo getUserInfo(String userId) throws ApiException;

    public List<BookDigests> getBookNotes(String userId, String bookId, int bookType) throws ApiException;

    /**
     * The whole score list travels as one String, so callers encode it before the call.
     */
    public ScoreUploadResponse postScore(String userId, String scoreList) throws ApiException;

    public ArrayList<UserLevelInfo> getUserLevelNames() throws ApiException;

    /**
     * Returns a primitive boolean, as hasInviteCodeRecord does, while checkAccountExists,
     * updateUserInfo and others wrap their answer in BooleanResult.
     */
    public boolean deleteNote(String noteId) throws ApiException;

    public boolean hasInviteCodeRecord(String userId) throws ApiException;

    /**
     * The status comes back as a raw int, not a result object.
     */
    public int getUserAttentionStatus(String userId) throws ApiException;

    public BookMark getSystemMark(String userId) throws ApiException;

    public OperationResult getFreeFlow(String userId) throws ApiException;
}
