/*
 * Static helpers that build one xUtils RequestParams per server call: comments, reading progress,
 * account register, login and profile, passwords, notes, bookmarks, error reports and scores. Each
 * builder creates a fresh RequestParams and adds fields in a fixed order. Optional fields are
 * added only when non-empty. The caller's tag is attached in most builders. Signed calls use a
 * build*SignSource (or buildDecodeKeySource) helper to concatenate values, pass the string through
 * EncryptUtils.encryptBase643DES and send the result as "authorcator" (or "digest"), so the helper
 * must get the same values that go into the request. The class holds no state.
 */
package com.quavivex.android.greader.net;

import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.EncryptUtils;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.utils.Md5Util;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiParams {

	/**
	 * desc:构建评论请求参数
	 * 
	 * @param userId
	 * @param objId 
	 * @param objType
	 * @param username
	 * @param title
	 * @param content
	 * @param commentSource
	 * @param starsNum
	 * @param tag
	 * @return
	 */
	public static RequestParams buildCommentParams(String userId, String objId, int objType, String username, String title, String content, int commentSource, int starsNum, String tag) {
		// Int arguments are sent as decimal strings, so starsNum 4 becomes "4". Title is the only
		// optional field here: TextUtils.isEmpty treats null and "" alike, so either one leaves
		// the key out, while every other key is always added.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("objId", objId);
		params.addQueryStringParameter("objType", String.valueOf(objType));
		params.addQueryStringParameter("username", username);
		if (!TextUtils.isEmpty(title)) {			
			params.addQueryStringParameter("title", title);
		}
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("commentSource", String.valueOf(commentSource));
		params.addQueryStringParameter("starsNum", String.valueOf(starsNum));

		params.setTag(tag);
		return params;
	}

	/**
	 * 
	 * desc:构建评论操作请求参数
	 * 
	 * @param commentId
	 * @param userId
	 * @param commentSource
	 * @param tag
	 * @return
	 */
	public static RequestParams buildCommentIdParams(String commentId, String userId, int commentSource, String tag) {
		// Identifies an existing comment, the acting user and the comment source for an operation
		// on that comment; every field is added unconditionally.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("commentId", commentId);
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("commentSource", String.valueOf(commentSource));

		params.setTag(tag);
		return params;
	}
	
	/**
	 * 
	 * desc:拼接待加密的源串
	 * @param version
	 * @param userId
	 * @param objId
	 * @return
	 */
	public static String buildDecodeKeySource(int version, String userId, String objId){
		// Values are joined with no separator, so version 3, userId "42" and objId "1001" give
		// "3421001". The string is logged at verbose level before it is returned as the input for
		// the digest in buildDigestParams.
		StringBuffer sb = new StringBuffer();
		sb.append(version).append(userId).append(objId);
		LogUtil.v("getSourceForDecodekey", sb.toString());
		return sb.toString();
	}

	/**
	 * desc:构建digest校验请求参数
	 * 
	 * @param version
	 * @param userId
	 * @param objId
	 * @param tag
	 * @return
	 */
	public static RequestParams buildDigestParams(int version, String userId, String objId, String tag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("versionId", String.valueOf(version));
		params.addQueryStringParameter("userId", userId);
		// objId is not sent as its own key; it reaches the server only inside the encrypted
		// digest. No tag is set on these params.
		params.addQueryStringParameter("digest", EncryptUtils.encryptBase643DES(buildDecodeKeySource(version, userId, objId), "YOUR_SECRET_KEY"));

		return params;
	}
    

     /**
     * 
     * desc:构造阅读进度请求参数
     * 
     * @param userId
     * @param objId
     * @param outSourceId
     * @param objType
     * @param tagName
     * @param chapterId
     * @param sequence
     * @param sourceType
     * @param position
     * @param tag
     * @return
     */
    public static RequestParams buildReadingProgressParams(
            String userId, String objId, String outSourceId, int objType,
            String tagName, String chapterId, int sequence, int sourceType,
            int position, String tag) {
        // Identity and position of the reading progress; objType, sequence and sourceType become
        // decimal strings.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("objId", objId);
        params.addQueryStringParameter("objType", String.valueOf(objType));

        params.addQueryStringParameter("tagName", tagName);
        params.addQueryStringParameter("chapterId", chapterId);
        params.addQueryStringParameter("sequence", String.valueOf(sequence));
        params.addQueryStringParameter("sourceType", String.valueOf(sourceType));

        // 进度
        params.addQueryStringParameter("position", String.valueOf(position));
        // percent is always "0" here, so the progress value travels only in position.
        params.addQueryStringParameter("percent", "0");
        // outSourceId is optional and is omitted when null or empty.
        if (!TextUtils.isEmpty(outSourceId)) {
            params.addQueryStringParameter("outSourceId", outSourceId);
        }

        params.setTag(tag);
        return params;
    }

	public static RequestParams buildRegisterParams(String account, String pwd, String nickName, String channel, String version, String softId, String subId, String osType, String osVersion, int screenSize, String tag){
		// The password is hashed with Md5Util.md5OfString and sent as a body parameter; the other
		// fields go in the query string. Some keys differ from the argument names: channel goes in
		// "source", softId in "releaseChannel", subId in "salesChannel", osType in "sourceType",
		// osVersion in "clientName" and screenSize in "cvId". Nickname and the two channel ids are
		// added only when StringUtil.isEmpty is false for them.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("account", account);
		params.addBodyParameter("password", Md5Util.md5OfString(pwd));
		if (!StringUtil.isEmpty(nickName)) {			
			params.addQueryStringParameter("nickname", nickName);
		}
		params.addQueryStringParameter("source", channel);
		params.addQueryStringParameter("version", version);
		if (!StringUtil.isEmpty(softId)) {			
			params.addQueryStringParameter("releaseChannel", softId);
		}
		if (!StringUtil.isEmpty(subId)) {			
			params.addQueryStringParameter("salesChannel", subId);
		}
		params.addQueryStringParameter("sourceType", osType);
		params.addQueryStringParameter("clientName", osVersion);
		params.addQueryStringParameter("cvId", String.valueOf(screenSize));
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:登录
	 * 
	 * @param account 
	 * @param password
	 * @param tag
	 * @return
	 */
	public static RequestParams buildLoginParams(String account, String password, String tag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("account", account);
		// Only the hash from Md5Util.md5OfString goes in the body; the account stays in the query
		// string.
		params.addBodyParameter("password", Md5Util.md5OfString(password));
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:用户信息
	 * 
	 * @param nickName 
	 * @param mobile
	 * @param email
	 * @param sex
	 * @param birthday
	 * @param siganture
	 * @param tag
	 * @return
	 */
	public static RequestParams buildProfileParams(String nickName, String mobile, String email, String sex, String birthday, String siganture, String tag) {
		// Every field is optional and takes the "map:" key prefix, so with all arguments empty the
		// params carry only the tag.
		RequestParams params = new RequestParams();
		if (!StringUtil.isEmpty(nickName)) {			
			params.addQueryStringParameter("map:nickname", nickName);
		}
		if (!StringUtil.isEmpty(mobile)) {			
			params.addQueryStringParameter("map:mobile", mobile);
		}
		if (!StringUtil.isEmpty(email)) {			
			params.addQueryStringParameter("map:email", email);
		}
		if (!StringUtil.isEmpty(sex)) {			
			params.addQueryStringParameter("map:sex", sex);
		}
		if (!StringUtil.isEmpty(birthday)) {			
			params.addQueryStringParameter("map:birthday", birthday);
		}
		if (!StringUtil.isEmpty(siganture)) {			
			params.addQueryStringParameter("map:signature", siganture);
		}
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:第三方登录完善用户信息
	 * @param unionId
	 * @param nickName
	 * @param photoUrl
	 * @param tag
	 * @return
	 */
	public static RequestParams buildOAuthProfileParams(String unionId, String nickName, String photoUrl, String tag) {
		// Follows the same "map:" pattern as buildProfileParams; each of the three values is added
		// only when non-empty.
		RequestParams params = new RequestParams();
		if (!StringUtil.isEmpty(nickName)) {			
			params.addQueryStringParameter("map:nickname", nickName);
		}
		if (!StringUtil.isEmpty(unionId)) {			
			params.addQueryStringParameter("map:unionid", unionId);
		}
		if (!StringUtil.isEmpty(photoUrl)) {			
			params.addQueryStringParameter("map:photoUrl", photoUrl);
		}
		params.setTag(tag);
		return params;
	}
	/**
	 * desc:头像上传
	 * 
	 * @param userId
	 * @param imagePath
	 * @param tag
	 * @return
	 */
	public static RequestParams buildAvatarUploadParams(String userId, String imagePath, String tag) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// The image is attached as body part "file1" from the given path; this method does not
		// check that the file exists.
		params.addBodyParameter("file1", new File(imagePath));
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:修改密码
	 * 
	 * @param uid
	 * @param pwd
	 * @param newPwd
	 * @return
	 */
	public static RequestParams buildChangePasswordParams(String uid, String pwd, String newPwd) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", uid);
		params.addBodyParameter("oldPwd", Md5Util.md5OfString(pwd));
		params.addBodyParameter("newPwd", Md5Util.md5OfString(newPwd));
		// The signature covers the hashed passwords, the same values sent in the body, so the
		// signed string and the body stay consistent; the order must be uid, old hash, new hash.
		// No tag is set on these params.
		params.addQueryStringParameter("authorcator", EncryptUtils.encryptBase643DES(buildPasswordSignSource(uid, Md5Util.md5OfString(pwd), Md5Util.md5OfString(newPwd)), "YOUR_SECRET_KEY"));
		
		return params;
	}
	
	public static String buildPasswordSignSource(String uid, String pwd, String newPwd) {
		StringBuffer sb = new StringBuffer();
		// Fields and the key constant are appended with no separators, so uid "7", old hash "a"
		// and new hash "b" yield "7ab" followed by the key constant.
		sb.append(uid).append(pwd).append(newPwd).append("YOUR_SECRET_KEY");
		return sb.toString();
	}
	
	/**
	 * desc:重置密码
	 * 
	 * @param phone
	 * @param type
	 * @param smsCode
	 * @param newPwd
	 * @param tag
	 * @return
	 */
	public static RequestParams buildResetPasswordParams(String phone, String type, String smsCode, String newPwd, String tag) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("phoneNum", phone);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("smsCode", smsCode);
		params.addBodyParameter("newPwd", Md5Util.md5OfString(newPwd));
		// The signature covers the hashed new password rather than the plain one, in the order
		// phone, type, SMS code, hash.
		params.addQueryStringParameter("authorcator", EncryptUtils.encryptBase643DES(buildResetSignSource(phone, type, smsCode, Md5Util.md5OfString(newPwd)), "YOUR_SECRET_KEY"));
		
		params.setTag(tag);
		return params;
	}
	
	public static String buildResetSignSource(String phone, String type, String smsCode, String newPwd) {
		StringBuffer sb = new StringBuffer();
		// Values are concatenated in the same order as the signature call in
		// buildResetPasswordParams, then the key constant is appended.
		sb.append(phone).append(type).append(smsCode).append(newPwd).append("YOUR_SECRET_KEY");
		return sb.toString();
	}
	

	/**
	 * desc:绑定邮箱
	 * 
	 * @param userId
	 * @param email
	 * @param resources
	 * @param tag
	 * @return
	 */
	public static RequestParams buildBindEmailParams(String userId, String email, String resources, String tag) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("email", email);
		if (!StringUtil.isEmpty(resources)) {			
			params.addQueryStringParameter("resources", resources);
		}
		// Only userId and email are signed; resources is sent unsigned and only when it is
		// non-empty.
		params.addQueryStringParameter("authorcator", EncryptUtils.encryptBase643DES(buildEmailSignSource(userId, email), "YOUR_SECRET_KEY"));
		
		params.setTag(tag);
		return params;
	}
	
	public static String buildEmailSignSource(String userId, String email) {
		StringBuffer sb = new StringBuffer();
		// Joins userId, email and the key constant with no separators.
		sb.append(userId).append(email).append("YOUR_SECRET_KEY");
		return sb.toString();
	}

	public static RequestParams buildThirdPartyAccountParams(String unionId, String openId, String accessToken, String refreshToken, String version, String releaseChannel, String salesChannel, int sourceType, String uid, String phone, String tag){
		RequestParams params = new RequestParams();
		// unionId goes in "thirdId" and openId in "source". sourceType is always sent. Tokens,
		// version, channels, userId and userPhone are added only when non-empty.
		params.addQueryStringParameter("thirdId", unionId);
		params.addQueryStringParameter("source", openId);
		if (!StringUtil.isEmpty(accessToken)) {			
			params.addQueryStringParameter("accessToken", accessToken);
		}
		if (!StringUtil.isEmpty(refreshToken)) {			
			params.addQueryStringParameter("refreshToken", refreshToken);
		}
		if (!StringUtil.isEmpty(version)) {			
			params.addQueryStringParameter("version", version);
		}
		if (!StringUtil.isEmpty(releaseChannel)) {			
			params.addQueryStringParameter("releaseChannel", releaseChannel);
		}
		if (!StringUtil.isEmpty(salesChannel)) {			
			params.addQueryStringParameter("salesChannel", salesChannel);
		}

		params.addQueryStringParameter("sourceType", String.valueOf(sourceType));

		if(!StringUtil.isEmpty(uid)){
			params.addQueryStringParameter("userId", uid);
		}

		if(!StringUtil.isEmpty(phone)){
			params.addQueryStringParameter("userPhone", phone);
		}
		
		params.setTag(tag);
		return params;
	}
	
	public static RequestParams buildPhoneVerifyParams(String phone,String type,String email){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", phone);
		params.addQueryStringParameter("type", type);
		// The signature covers phone and type only; email is added afterwards, unsigned, when
		// non-empty. No tag is set.
		params.addQueryStringParameter("authorcator", EncryptUtils.encryptBase643DES(buildPhoneSignSource(phone,type), "YOUR_SECRET_KEY"));
		if(!TextUtils.isEmpty(email)){
			params.addQueryStringParameter("email", email);			
		}
		
		return params;
	}
	
	public static String buildPhoneSignSource(String phone,String type){
		StringBuffer sb = new StringBuffer();
		// Joins phone, type and the key constant with no separators.
		sb.append(phone).append(type).append("YOUR_SECRET_KEY");
		return sb.toString();
	}

	public static RequestParams buildFeedbackParams(TextFieldsResponse t) {
		RequestParams params = new RequestParams();
		// Every getter result is copied unconditionally. Several keys differ from the getter
		// names: getRemark goes in "simCode", getExtraInfo in "mdnCode", getClientType in
		// "contentType" and getOsVersion in "phoneSystem".
		params.addQueryStringParameter("userId", t.getUserId());
		params.addQueryStringParameter("account", t.getAccount());
		params.addQueryStringParameter("content", t.getContent());
		params.addQueryStringParameter("deviceModel", t.getModel());
		params.addQueryStringParameter("imei", t.getDeviceId());
		params.addQueryStringParameter("simCode", t.getRemark());
		params.addQueryStringParameter("mdnCode", t.getExtraInfo());
		params.addQueryStringParameter("appVserion", t.getAppVersion());
		params.addQueryStringParameter("contentType", t.getClientType());
		params.addQueryStringParameter("phoneSystem", t.getOsVersion());
		params.addQueryStringParameter("contact", t.getContact());
		params.addQueryStringParameter("nickname", t.getNickname());

		return params;
	}
	
	public static RequestParams buildChapterStatusParams(int cnttype, String cntindex, String cntchapterssequence, int freeStatus, String userid, String tag){
		RequestParams params = new RequestParams();
		// The keys do not match the argument names: "cntindex" carries cnttype, "volumeallindex"
		// carries cntindex and "cntindex"'s neighbour "cnttypeflag" carries freeStatus.
		// "charpterflag", "pagecount" and "pagenum" are fixed values.
		params.addQueryStringParameter("cntindex", String.valueOf(cnttype));
		params.addQueryStringParameter("volumeallindex", cntindex);
		params.addQueryStringParameter("chapterallindex", cntchapterssequence);
		params.addQueryStringParameter("charpterflag", "1");
		params.addQueryStringParameter("cnttypeflag", String.valueOf(freeStatus));
		
		// The "userid" key is always present; an empty or null id is sent as the literal text
		// "null".
		if(!TextUtils.isEmpty(userid)){
			params.addQueryStringParameter("userid", userid);
		}else{
			params.addQueryStringParameter("userid", "null");
		}
		
		params.addQueryStringParameter("pagecount", "0");
		params.addQueryStringParameter("pagenum", "0");
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:笔记
	 * 
	 * @param userId
	 * @param digest
	 * @param noteId
	 * @param tag
	 * @return
	 */
	public static RequestParams buildDigestNoteParams(String userId, BookDigests digest, String noteId, String tag) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", digest.getContentId());
		// The end offset is derived as position plus count, so a digest at position 120 covering
		// 15 characters sends start "120" and end "135".
		params.addQueryStringParameter("chapterId", String.valueOf(digest.getChaptersId()));
		params.addQueryStringParameter("start", String.valueOf(digest.getPosition()));
		params.addQueryStringParameter("end", String.valueOf(digest.getPosition() + digest.getCount()));
		params.addQueryStringParameter("sourceContent", digest.getContent());
		params.addQueryStringParameter("noteContent", digest.getMsg());
		// sequence is a fixed constant and is not read from the digest.
		params.addQueryStringParameter("sequence", String.valueOf(1112));
		// The client note id comes from the digest object's hashCode, so it stays stable only as
		// far as BookDigests.hashCode does.
		params.addQueryStringParameter("clientNoteId", String.valueOf(digest.hashCode()));
		params.addQueryStringParameter("backColor", String.valueOf(digest.getBGColor()));

		params.addQueryStringParameter("type", String.valueOf(digest.getContentType()));
		
		// noteId is sent only when the caller passes a non-empty one.
		if(!StringUtil.isEmpty(noteId)){
			params.addQueryStringParameter("noteId", noteId);
		}
		
		params.setTag(tag);
		return params;
	}

	public static RequestParams buildNoteDeleteParams(String noteId, String tag){
		RequestParams params = new RequestParams();
		// Only the note id and the tag are sent.
		params.addQueryStringParameter("noteId", noteId);
		
		params.setTag(tag);
		return params;
	}
	
	public static RequestParams buildNoteQueryParams(String userId, String resourceId, int type, String noteId, String tag){
    	RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", resourceId);	
		params.addQueryStringParameter("type", String.valueOf(type));
		
		// noteId is an optional extra filter, added only when non-empty.
		if(!StringUtil.isEmpty(noteId)){
			params.addQueryStringParameter("noteId", noteId);
		}
		
		params.setTag(tag);
		return params;
    }

	/**
	 * 
	 * desc:获取排序信息
	 * 
	 * @param serialId
	 * @param orderby
	 * @param resourceType
	 * @param first
	 * @param maxResult
	 * @param tag
	 * @return
	 */
	public static RequestParams buildOrderedListParams(String serialId, boolean orderby, int resourceType, int first, int maxResult, String tag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("serialId", serialId);
		// A true orderby gives "asc" and false gives "desc". start and count page through results,
		// so first 20 with maxResult 10 asks for ten items from offset 20.
		params.addQueryStringParameter("ordertype", orderby ? "asc" : "desc");
		params.addQueryStringParameter("resourceType", String.valueOf(resourceType));
		params.addQueryStringParameter("start", String.valueOf(first));
		params.addQueryStringParameter("count", String.valueOf(maxResult));
		
		params.setTag(tag);
		return params;
	}
	
	public static RequestParams buildErrorReportParams(int userId, int articleId, String articleTitle, int errroType, String userAccount, String userName, int sourceType, String pos, String errorContent, String tag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("articleId", String.valueOf(articleId));
		params.addQueryStringParameter("articleTitle", articleTitle);
		params.addQueryStringParameter("errorType", String.valueOf(errroType));
		// userId is sent only when positive, so 0 or a negative id omits the key. pos is already a
		// String, so String.valueOf returns it as is.
		if (userId > 0) {
			params.addQueryStringParameter("userId", String.valueOf(userId));
		}
		if (!TextUtils.isEmpty(userAccount)) {
			params.addQueryStringParameter("userAccount", userAccount);
		}
		if (!TextUtils.isEmpty(userName)) {
			params.addQueryStringParameter("userName", userName);
		}
		params.addQueryStringParameter("sourceType", String.valueOf(sourceType));
		if (!TextUtils.isEmpty(pos)) {
			params.addQueryStringParameter("position", String.valueOf(pos));
		}
		if (!TextUtils.isEmpty(errorContent)) {
			params.addQueryStringParameter("errorContent", errorContent);
		}
		params.setTag(tag);
		return params;
	}
	
	/**
	 * desc:阅读时长统计
	 */
	public static RequestParams buildReadTimeParams(String userId, String resourceId, int resourceType, int time, String tag) {
		RequestParams params = new RequestParams();
		
		// All four fields are always added; time is sent as a decimal string.
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("resourceId", resourceId);
		params.addQueryStringParameter("resourceType", String.valueOf(resourceType));
		params.addQueryStringParameter("time", String.valueOf(time));
		
		params.setTag(tag);
		return params;
	}
	
	/**
	 * 
	 * desc:构建书签参数
	 * 
	 * @param mark
	 * @param tag
	 * @return
	 */
	public static RequestParams buildBookMarkParams(BookMark mark, String tag) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", mark.getUserID());
		params.addQueryStringParameter("chapterId", String.valueOf(mark.getChapterID()));
		params.addQueryStringParameter("sequence", String.valueOf(mark.getSequence()));
		params.addQueryStringParameter("position", String.valueOf(mark.getPosition()));
		params.addQueryStringParameter("offsetTime", String.valueOf(mark.getPosition()));
		// percent is added only when non-empty.
		if(!TextUtils.isEmpty(mark.getProgressPercent())) {
			params.addQueryStringParameter("percent", mark.getProgressPercent());
		}
		params.addQueryStringParameter("objId", mark.getContentID());
		params.addQueryStringParameter("objType", String.valueOf(mark.getResourceType()));
		params.addQueryStringParameter("createTime", mark.getCreateTime());
		params.addQueryStringParameter("updateTime", mark.getRecentReadTime());
		// outSourceId is checked only for null, unlike most optional fields here, so an empty
		// string is still sent.
		if(null != mark.getOutContentId()) {
			params.addQueryStringParameter("outSourceId", mark.getOutContentId());
		}
		
		params.setTag(tag);
		return params;
	}
	
	public static RequestParams buildScoreSubmitParams(String userId, String scoreList, String tag) {
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("scorelist", scoreList);
		try {
			// The source string is userId followed by the key constant. The encrypted result is
			// URL-encoded as UTF-8 before it is added, which no other builder does. Java
			// guarantees UTF-8 support, so the catch block prints the trace and skips
			// "authorcator" only if encoding throws anyway.
			params.addQueryStringParameter("authorcator", URLEncoder.encode(EncryptUtils.encryptBase643DES(new StringBuffer().append(userId).append("YOUR_SECRET_KEY").toString(), "YOUR_SECRET_KEY"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.setTag(tag);
		return params;
	}
}
