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
import com.quavivex.android.greader.net.response.pay.OrderResponse;
import com.quavivex.android.greader.net.response.status.PayResponse;
import com.quavivex.android.greader.permanent.type.ActionType;
import com.quavivex.android.greader.permanent.type.TargetType;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.update.UpdateInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Many methods share a name but return unrelated types, so the parameter list, not the name,
 * decides which call is made and what comes back. Java ignores return types when resolving
 * overloads, so a new one needs a parameter list not already used under that name.
 */
public interface ServerApi {

    public ActivityListResponse fetchLogin(String loginName, String password, int first, String page) throws ApiException;

    /**
     * This differs from the first fetchLogin only in its last argument. A String there yields
     * ActivityListResponse and an int yields BookContent.
     */
    public BookContent fetchLogin(String bookId, String bookMarkId, int percent, int packageSize) throws ApiException;

    public OperationResult fetchLogin(int first, int start, String end,
            int average, String length, String passw, int last, String bookState, String chapterState) throws ApiException;

    public OperationResult fetchCount(BookDigests bookDigests) throws ApiException;

    /**
     * fetchOperationResult(null) is ambiguous between the BookMark, BookDigests and String
     * overloads, so cast the null.
     */
    public OperationResult fetchOperationResult(BookMark bookMark) throws ApiException;

    public OperationResult fetchOperationResult(String param1, String param2, ActionType actionType,
            TargetType targetType) throws ApiException;

    public OrderResponse fetchOrder(int number1, String param1, String param2, int number2, String param3) throws ApiException;

    /**
     * Declares ResponseException rather than ApiException. A catch for ApiException covers it only
     * if ResponseException extends that type.
     */
    public PayResponse fetchUserInfo(String uid, String token, String type) throws ResponseException;

    public LuckyDrawResult fetchUserInfo(int start, String page) throws ApiException;

    public UserThirdInfo fetchUserInfo(String thrid,
            String phoneNum, String password, String sign, String verifyCode, String verifyfrom) throws ApiException;

    public SecretKeyResponse fetchSecretKey(String secretKey, String sign) throws ApiException;

    public BooleanResult fetchUpdate(String phoneNumber) throws ApiException;

    public BooleanResult fetchUpdate(String sign, String id, String digest, String privacy, String age, String address,
            String verify) throws ApiException;

    public IdResult fetchIdResult(String param1, String param2, int number) throws ApiException;

    public IdResult fetchIdResult(String param1, String param2, String param3, int number1, String param4,
            String param5, int number2, int number3, int number4) throws ApiException;

    public IdResult fetchIdResult(String param1, String param2, String param3, String param4) throws ApiException;

    public List<ChapterInfo> fetchList(String bookId, int start, int end) throws ApiException;

    public LotteryInfo fetchCount(int status, String start, String limit, int first, String thrid) throws ApiException;

    public OperationResult fetchOperationResult(BookDigests bookDigests) throws ApiException;

    public OperationResult fetchOperationResult(String param1, String param2, int number1, int number2) throws ApiException;

    public OperationResult fetchOperationResult(String param1, String param2, String param3) throws ApiException;

    public BooleanResult fetchBooleanResult(String param) throws ApiException;

    public BooleanResult fetchBooleanResult(String param1, String param2, String param3, String param4) throws ApiException;

    /**
     * fetchUserInfo(String) and this one return UserInfo. The other arities return PayResponse,
     * LuckyDrawResult or UserThirdInfo.
     */
    public UserInfo fetchUserInfo(String userId, String token) throws ApiException;

    public UpdateInfo2 fetchCount() throws ApiException;

    public ArrayList<BookNoticeResponse> fetchBookNotices(String param, int number1, int number2) throws ApiException;

    public List<BookMarkTag> fetchCount(String token, String userId, int maxTag) throws ApiException;

    public ActivityStatistics fetchMark() throws ApiException;

    public BooleanResult fetchMark(String phoneNumber, String smsType) throws ApiException;

    public ResponseError fetchMark(String password, String newPassword, String sign, String token) throws ApiException;

    public UserInfo fetchUserInfo(String param) throws ApiException;

    public List<BookDigests> fetchDigestList(String param1, String param2, int number) throws ApiException;

    public ScoreUploadResponse fetchDigest(String times, String valid) throws ApiException;

    public ArrayList<UserLevelInfo> fetchDigest() throws ApiException;

    /**
     * Returns a plain boolean, as does fetchMark(String), while fetchMark(String, String) returns
     * a BooleanResult.
     */
    public boolean fetchDigest(String token) throws ApiException;

    public boolean fetchMark(String scope) throws ApiException;

    /**
     * Returns a primitive int, so a failure cannot show up as null.
     */
    public int fetchCount(String start) throws ApiException;

    public BookMark fetchBookMark(String param) throws ApiException;

    public OperationResult fetchOperationResult(String param) throws ApiException;
}
