/*
 * Runnable that uploads a user's score records in one request and reports the outcome to a
 * callback. Callers queue new records with addRecord before running it. run then loads the user's
 * stored records through ScoreManager.getRecords, puts them first and the new ones after, and
 * posts the combined JSON array. notifyResult passes the callback the records to delete or keep:
 * on success the stored ones, on failure the new ones.
 */
package com.quavivex.android.greader.manager.score;

import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ScoreUploadResponse;
import com.quavivex.android.greader.storage.dbase.UserScoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreUploadTask implements Runnable {
	/**
	 * resultCode passed for a successful upload; failure is reported as -1.
	 */
	public static final int SUCCESS_CODE = 1;
	
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_RULE_ID = "ruleId";
	private static final String KEY_SCORE_WAY = "scoreWay";
	private static final String KEY_OBJECT_ID = "objectId";
	private static final String KEY_OBJECT_TYPE = "objectType";
	private static final String KEY_ADD_OR_SUB = "addOrSub";
	private static final String KEY_RECORD_TIME = "recordTime";
	private static final String KEY_RECORD_STATUS = "recordStatus";

	/**
	 * On success the list holds the stored records that were sent; on failure it holds the new
	 * records; either way it may be null. The second argument carries a user id, not message text.
	 */
	public interface UploadCallback {
		void onUploadComplete(int resultCode,String resultMsg,
				JsonObjectList<UserScoreInfo> succeedInfoList,
				ScoreUploadResponse uploadResponse, boolean showResult);
	}
	
	/**
	 * formattedRecords holds records added through addRecord; rawRecords holds records loaded from
	 * the database during run.
	 */
	private JSONArray formattedRecords;
	private JSONArray rawRecords;
	private UploadCallback listener;
	private String userId;
	private boolean showResult;
	
	/**
	 * @param showResult 是否显示结果（提示成功或者余额等）
	 */
	public ScoreUploadTask(String userId,boolean showResult,UploadCallback taskCallback){
		listener = taskCallback;
		this.userId = userId;
		this.showResult = showResult;
	}
	
	@Override
	public void run() {
		JSONArray mergedRecord = new JSONArray();
		ArrayList<UserScoreInfo> storedRecords = ScoreManager.getInstance().getRecords(userId);
		if (storedRecords != null && storedRecords.size() > 0) {
			for (UserScoreInfo info:storedRecords) {
				// Stored records are sent with status 0 and their already formatted time string.
				addStoredRecord(info.getUserId(), info.getRuleId(), info.getScoreWay(), info.getObjectId(), info.getObjectType(), info.getAddOrSub(), info.getRecordTime(), 0);
			}
		}
		if (rawRecords != null && rawRecords.length() > 0) {
			int length = rawRecords.length();
			for (int i = 0; i < length; i++) {
				try {
					mergedRecord.put(rawRecords.get(i));
				} catch (JSONException e) {
					// A read error stops copying the rest of that array; earlier entries are kept.
					break;
				}
			}
		}
		if (formattedRecords != null && formattedRecords.length() > 0) {
			int length = formattedRecords.length();
			for (int i = 0; i < length; i++) {
				try {
					mergedRecord.put(formattedRecords.get(i));
				} catch (JSONException e) {
					break;
				}
			}
		}
		ScoreUploadResponse response = null;
		// With no records, no request is made and response stays null, which is reported as a
		// failure.
		if (mergedRecord.length() > 0) {
			try {
				response = GreaderApiClient.getInstance().postScore(userId,mergedRecord.toString());
			} catch (ApiException e) {					
				e.printStackTrace();
			}
		}
		notifyResult(response);
	}
	
	private void notifyResult(ScoreUploadResponse uploadResponse){
		if (listener != null) {
			String userId = null;
			// Success means a response with status 0, 1 or 2; a null response or any other status
			// gives -1.
			int resultCode = isSucceed(uploadResponse) ? SUCCESS_CODE : -1;
			JsonObjectList<UserScoreInfo> failedRecords = null;
			if (SUCCESS_CODE == resultCode) {
				try {
					if (rawRecords != null && rawRecords.length() > 0) {
						// The user id comes from the first stored record, or else from the first
						// new one. A JSONException skips the rest and leaves userId and the list
						// as far as they got.
						userId = ((JSONObject) rawRecords.get(0)).getString(KEY_USER_ID);
						failedRecords = new JsonObjectList<UserScoreInfo>(UserScoreInfo.class);
						failedRecords.fromJsonArray(rawRecords);
					}
					
					if (TextUtils.isEmpty(userId) && formattedRecords != null && formattedRecords.length() > 0) {
						userId = ((JSONObject) formattedRecords.get(0)).getString(KEY_USER_ID); 
					}
				} catch (JSONException e) {
					
				}
			} else {
				// On failure only new records are returned, since the stored ones are still in the
				// database.
				if (formattedRecords != null && formattedRecords.length() > 0) {
					failedRecords = new JsonObjectList<UserScoreInfo>(UserScoreInfo.class);
					failedRecords.fromJsonArray(formattedRecords);
				}
			}
			listener.onUploadComplete(resultCode, userId, failedRecords, uploadResponse, showResult);
		}
	}
	
	/**
	 * 添加一条新的积分记录，记录时间按日期格式化
	 */
	public ScoreUploadTask addRecord(String userId, int ruleId,String scoreWay, String objectId, int objectType,String addOrSub, long recordTime, int recordStatus){
		// Created on first use; records build up until run, and the method returns this so calls
		// can be chained.
		if(formattedRecords == null){
			formattedRecords = new JSONArray();
		}
		
		try {
			JSONObject obj = new JSONObject();
			// An empty user id falls back to the default user id. The "" + concatenation turns a
			// null value into the text "null".
			if(TextUtils.isEmpty(userId)) {
				userId = AccountManager.getInstance().getDefaultUserId();
			}
			obj.put(KEY_USER_ID, userId);
			obj.put(KEY_RULE_ID, ruleId);
			obj.put(KEY_SCORE_WAY, "" + scoreWay);
			obj.put(KEY_OBJECT_ID, "" + objectId);
			obj.put(KEY_OBJECT_TYPE, objectType);
			obj.put(KEY_ADD_OR_SUB, "" + addOrSub);
			// The time is formatted here; stored records already carry a string, so
			// addStoredRecord puts it as is.
			obj.put(KEY_RECORD_TIME, DateUtil.formatDate(recordTime, "yyyy-MM-dd HH:mm:ss"));
			obj.put(KEY_RECORD_STATUS, recordStatus);
			formattedRecords.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	private void addStoredRecord(String userId, int ruleId,String scoreWay, String objectId, int objectType,String addOrSub, String recordTime, int recordStatus){
		if(rawRecords == null){
			rawRecords = new JSONArray();
		}
		
		try {
			JSONObject obj = new JSONObject();
			if(TextUtils.isEmpty(userId)) {
				userId = AccountManager.getInstance().getDefaultUserId();
			}
			obj.put(KEY_USER_ID, userId);
			obj.put(KEY_RULE_ID, ruleId);
			obj.put(KEY_SCORE_WAY, "" + scoreWay);
			obj.put(KEY_OBJECT_ID, "" + objectId);
			obj.put(KEY_OBJECT_TYPE, objectType);
			obj.put(KEY_ADD_OR_SUB, "" + addOrSub);
			obj.put(KEY_RECORD_TIME, "" + recordTime);
			obj.put(KEY_RECORD_STATUS, recordStatus);
			rawRecords.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean isSucceed(ScoreUploadResponse response){
		return response != null && (response.getRecordStatus() == 0 || response.getRecordStatus() == 1 || response.getRecordStatus() == 2);
	}
}
