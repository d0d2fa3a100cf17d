/*
 * Records score events for a user and uploads them through ScoreUploadTask, keeping unsent records
 * in the local database through CommonDBHelper so they can be sent again later. Each submit method
 * checks the record and queues it on a task that first loads the user's stored records. The task's
 * callback then does the follow-up work. On success it deletes the stored records that went up,
 * may post a toast and updates the account score. On failure it saves the new records. The three
 * submit methods differ only in threading and reporting: background, background with a main-thread
 * ResultCallback, or inline on the caller's thread. uploadPending sends only records already
 * stored.
 */
package com.quavivex.android.greader.manager.score;

import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.score.ScoreUploadTask.UploadCallback;
import com.quavivex.android.greader.net.response.ScoreUploadResponse;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.UserScoreInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreManager {

	/** 
	 * 积分提交结果回调
	 */
	public interface ResultCallback{
		/**
		 * 
		 * @param showResult 是否用户能够看到结果信息
		 * @param recordStatus 为-1则说明未成功获取到recordStatus
		 */
		void onResult(boolean showResult, int recordStatus);
	}

	private static final String TAG = ScoreManager.class.getSimpleName();

	private static ScoreManager instance;

	/**
	 * Lazily created singleton; it is synchronized so two threads calling at once cannot create
	 * two instances.
	 */
	public synchronized static ScoreManager getInstance() {
		if (instance == null) {
			instance = new ScoreManager();
		}
		return instance;
	}

	protected ScoreManager() {

	}

	/**
	 * 添加积分记录并在后台上报
	 * @param userId 记录所属用户
	 * @param ruleId 积分规则编号
	 * @param scoreWay 打分方式
	 * @param objectId 实例名称
	 * @param addOrSub 增加或是减少
	 * @param recordTime 产生积分的时间
	 * @param showResult 是否显示提交结果
	 */
	public void submitRecord(String userId,int ruleId,String scoreWay,String objectId,int objectType,String addOrSub,long recordTime, boolean showResult){
		// isInvalidRecord rejects an empty userId or a negative ruleId; such records are dropped
		// silently, neither uploaded nor stored.
		if (!isInvalidRecord(userId, ruleId)) {
			ScoreUploadTask task = new ScoreUploadTask(userId, showResult, new UploadCallback() {

				@Override
				public void onUploadComplete(int resultCode, String resultMsg, JsonObjectList<UserScoreInfo> failedInfoList,
						ScoreUploadResponse uploadResponse, boolean showResult) {
					LogUtil.i(TAG, "onUploadComplete resultCode:" + String.valueOf(resultCode) + " resultMsg:" + (TextUtils.isEmpty(resultMsg) ? ""
							: resultMsg));
					// On success, failedInfoList holds the stored records that were merged into
					// the upload, so deleting them clears the retry queue; the new record itself
					// was never stored.
					if (ScoreUploadTask.SUCCESS_CODE == resultCode) {
						ScoreManager.getInstance().deleteRecords(failedInfoList);
						if (uploadResponse != null) {
							LogUtil.i(TAG, "service points:" + uploadResponse.getAllAvailableScore());
							// 获得积分成功消息
							showPointsMessage(ruleId,addOrSub,uploadResponse);
							// resultMsg here carries the user id taken from the first uploaded
							// record, not message text.
							AccountManager.getInstance().updateScore(resultMsg,uploadResponse.getAllAvailableScore(), showResult);
						}
					} else {
						// On failure the list holds the newly added records, so saving them keeps
						// them for the next upload; records already stored stay untouched.
						ScoreManager.getInstance().saveRecords(failedInfoList);
					}
				}
			});
			// The new record is sent with recordStatus 1, while the task sends stored records with
			// 0.
			task.addRecord(userId, ruleId, scoreWay, objectId, objectType, addOrSub, recordTime, 1);
			// If the task cannot be scheduled, the record goes straight to the database with
			// status 0 and its time formatted the same way addRecord does, so a later upload picks
			// it up.
			if(!MyAndroidApplication.runInBackground(task, true)) {
				saveRecord(new UserScoreInfo(userId,ruleId, scoreWay, objectId, objectType, addOrSub, DateUtil.formatDate(recordTime, "yyyy-MM-dd HH:mm:ss"), 0));
			}
		}
	}
	
	/**
	 * 判断当前积分操作是否在签到前发生
	 * @param userId 积分所属用户
	 * @return 签到前为true，否则false
	 */
	public boolean isSignedUpBeforeToday(String userId) {
		// An empty userId or the default user always gives false. A stored sign-up time of 0 means
		// none was saved, and that counts as before today.
		if(!TextUtils.isEmpty(userId) && !AccountManager.getInstance().isDefaultUser(userId)) {
			long signedUpTime = PreferencesUtil.getInstance(MyAndroidApplication.getInstance()).getSignUpTime(userId);
			if(signedUpTime == 0) {
				return true;
			}
			try {
				Calendar calendarTime = Calendar.getInstance();
				calendarTime.setTimeInMillis(signedUpTime);
				int signedUpYear = calendarTime.get(Calendar.YEAR);
				int signedUpMonth = calendarTime.get(Calendar.MONTH);
				int signedUpDay = calendarTime.get(Calendar.DAY_OF_MONTH);
				calendarTime.setTimeInMillis(System.currentTimeMillis());
				int year = calendarTime.get(Calendar.YEAR);
				int month = calendarTime.get(Calendar.MONTH);
				int day = calendarTime.get(Calendar.DAY_OF_MONTH);
				// Compares local calendar dates only; months are zero-based on both sides. For
				// example, with the same year and month, stored day 5 and today 6 gives true,
				// while the same day gives false. A stored time later than now also gives false,
				// and any exception falls through to false.
				if(year > signedUpYear || (year >= signedUpYear && month > signedUpMonth) 
						|| (year >= signedUpYear && month >= signedUpMonth && day > signedUpDay)) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * 添加积分记录并在后台上报，上报结束后在UI线程回调通知
	 * @param userId 记录所属用户
	 * @param ruleId 积分规则编号
	 * @param scoreWay 打分方式
	 * @param objectId 实例名称
	 * @param addOrSub 增加或是减少
	 * @param recordTime 产生积分的时间
	 * @param callback 上报结果的回调通知
	 */
	public void submitRecordWithCallback(String userId,int ruleId,String scoreWay,String objectId,int objectType,String addOrSub,long recordTime, final ResultCallback callback){
		if (!isInvalidRecord(userId, ruleId)) {
			// This variant always asks the task to show results.
			ScoreUploadTask task = new ScoreUploadTask(userId, true, new UploadCallback() {
				@Override
				public void onUploadComplete(int resultCode, String resultMsg, JsonObjectList<UserScoreInfo> failedInfoList,
						ScoreUploadResponse uploadResponse, boolean showResult) {
					LogUtil.i(TAG, "onUploadComplete resultCode:" + String.valueOf(resultCode) + " resultMsg:" + (TextUtils.isEmpty(resultMsg) ? ""
							: resultMsg));
					boolean success = false;
					if (ScoreUploadTask.SUCCESS_CODE == resultCode) {
						ScoreManager.getInstance().deleteRecords(failedInfoList);
						if (uploadResponse != null) {
							LogUtil.i(TAG, "service points:" + uploadResponse.getAllAvailableScore());
							showPointsMessage(ruleId,addOrSub,uploadResponse);
							AccountManager.getInstance().updateScore(resultMsg,uploadResponse.getAllAvailableScore(),showResult);
							
							// isSucceed already limited successful statuses to 0, 1 or 2, so
							// success is true only for status 0, the same status that triggers the
							// toast.
							success = uploadResponse.getRecordStatus() == 2 || uploadResponse.getRecordStatus() == 1 ? false : true; 
						}
					} else {
						ScoreManager.getInstance().saveRecords(failedInfoList);
					}
					
					// -1 when no response arrived, such as after an API error or an empty upload;
					// otherwise the server's status is passed on even when the upload failed.
					final int status = uploadResponse == null ? -1 : uploadResponse.getRecordStatus();
					final boolean finalResult = success;
					if(callback != null) {
						// Posted to the main handler so the callback runs on the UI thread. If the
						// task is never scheduled, this callback does not fire.
						MyAndroidApplication.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								callback.onResult(finalResult, status);
							}
						});
					}
				}
			});
			task.addRecord(userId, ruleId, scoreWay, objectId, objectType, addOrSub, recordTime, 1);
			if(!MyAndroidApplication.runInBackground(task, true)) {
				saveRecord(new UserScoreInfo(userId,ruleId, scoreWay, objectId, objectType, addOrSub, DateUtil.formatDate(recordTime, "yyyy-MM-dd HH:mm:ss"), 0));
			}
		}
	}

	/**
	 * 添加积分记录，将立即在当前线程上报数据
	 * @param userId 记录所属用户
	 * @param ruleId 积分规则编号
	 * @param scoreWay 打分方式
	 * @param objectId 实例名称
	 * @param addOrSub 增加或是减少
	 * @param recordTime 产生积分的时间
	 * @param showResult 是否显示提交结果
	 */
	public boolean submitRecordSync(String userId, int ruleId, String scoreWay,String objectId, int objectType, String addOrSub, long recordTime, boolean showResult) {
		if (!isInvalidRecord(userId, ruleId)) {
			ScoreUploadTask task = new ScoreUploadTask(userId, showResult, new UploadCallback() {

				@Override
				public void onUploadComplete(int resultCode, String resultMsg, JsonObjectList<UserScoreInfo> failedInfoList,
						ScoreUploadResponse uploadResponse, boolean showResult) {
					LogUtil.i(TAG, "onUploadComplete resultCode:" + String.valueOf(resultCode) + " resultMsg:" + (TextUtils.isEmpty(resultMsg) ? ""
							: resultMsg));
					if (ScoreUploadTask.SUCCESS_CODE == resultCode) {
						ScoreManager.getInstance().deleteRecords(failedInfoList);
						if (uploadResponse != null) {
							LogUtil.i(TAG, "service points:" + uploadResponse.getAllAvailableScore());
							// 获得积分成功消息
							showPointsMessage(ruleId,addOrSub,uploadResponse);
							AccountManager.getInstance().updateScore(resultMsg,uploadResponse.getAllAvailableScore(), showResult);
						}
					} else {
						ScoreManager.getInstance().saveRecords(failedInfoList);
					}
				}
			});
			task.addRecord(userId, ruleId, scoreWay, objectId, objectType, addOrSub, recordTime, 1);
			// Runs the upload, the database work and the callback on the calling thread before
			// returning.
			task.run();
			// true only means the record was valid and an upload was attempted, not that it
			// succeeded; on failure the callback has already saved the record.
			return true;
		}
		
		return false;
	}
	
	private void showPointsMessage(final int ruleId,final String addOrSub,final ScoreUploadResponse response) {
		// Only status 0 produces a toast; it is posted to the main thread because the upload
		// callback runs on the task's thread.
		if(response.getRecordStatus() == 0) {
			MyAndroidApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showScoreToast(MyAndroidApplication.getInstance().getApplicationContext(),getPointsMessage(ruleId, addOrSub),response.getThisScore(),addOrSub);
				}
			});
		}
	}

	private String getPointsMessage(int ruleId,String addOrSub) {
		String message = "";
		// Any addOrSub other than "add" or "sub" yields an empty message.
		if ("add".equals(addOrSub)) {
			message = "恭喜您获得积分";
		} else if("sub".equals(addOrSub)){
			message = "扣除积分";
		}
		return message; 
	}

	private boolean isInvalidRecord(String userId, int ruleId) {
		return TextUtils.isEmpty(userId) || ruleId < 0;
	}
	
	private void saveRecord(UserScoreInfo info) {
		if (info != null) {
			CommonDBHelper.getInstance().saveRecord(info);
		}
	}
	
	/**
	 * A null or empty list is skipped.
	 */
	private void saveRecords(JsonObjectList<UserScoreInfo> infoList) {
		if (infoList != null && infoList.size() > 0) {
			CommonDBHelper.getInstance().saveRecordList(infoList);
		}
	}
	
	public ArrayList<UserScoreInfo> getRecords(String userId){
		ArrayList<UserScoreInfo> resultList = new ArrayList<UserScoreInfo>();
		String targetId;
		// An empty userId falls back to the current account's id.
		if (TextUtils.isEmpty(userId)) {
			targetId = AccountManager.getInstance().getCurrentUserId();
		}else{
			targetId = userId;
		}
		List<UserScoreInfo> list = CommonDBHelper.getInstance().getRecordList(targetId);
		if (list != null && list.size() > 0) {
			for (UserScoreInfo info : list) {
				// Rows with a negative rule id or an empty score way are deleted from the database
				// while being read, so they drop out of both the returned list and storage.
				if (info.getRuleId() >= 0 && !TextUtils.isEmpty(info.getScoreWay())) {
					resultList.add(info);
				}else{
					CommonDBHelper.getInstance().deleteRecord(info);
				}
			}
		}
		return resultList;
	}
	
	/**
	 * 获取积分初始值，默认为零
	 */
	public int getDefaultValue() {
		return 0;
	}
	
	/**
	 * Uploads only stored records, since no new record is added; with nothing stored, no request
	 * is made and the callback sees a failure. On failure nothing is saved or deleted, so stored
	 * records stay for the next try. quiet is handed to the task as its showResult flag, and no
	 * toast is shown.
	 */
	public void uploadPending(String userId,boolean quiet){
		if(!TextUtils.isEmpty(userId)) {
			ScoreUploadTask task = new ScoreUploadTask(userId, quiet, new UploadCallback() {
				@Override
				public void onUploadComplete(int resultCode, String resultMsg,
						JsonObjectList<UserScoreInfo> failedInfoList, ScoreUploadResponse uploadResponse,
						boolean showResult) {
					LogUtil.i(TAG, "onUploadComplete resultCode:" + String.valueOf(resultCode) + " resultMsg:" + (TextUtils.isEmpty(resultMsg) ? "" : resultMsg));
					if(ScoreUploadTask.SUCCESS_CODE == resultCode) {
						ScoreManager.getInstance().deleteRecords(failedInfoList);
						if(uploadResponse != null) {
							AccountManager.getInstance().updateScore(resultMsg, uploadResponse.getAllAvailableScore(), showResult);
						}
					}
				}
			});
			MyAndroidApplication.runInBackground(task, true);
		}
	}
	
	/**
	 * Deletes one row per record; a null or empty list does nothing.
	 */
	protected void deleteRecords(JsonObjectList<UserScoreInfo> infoList) {
		if (infoList != null && infoList.size() > 0) {
			for (UserScoreInfo info : infoList) {
				CommonDBHelper.getInstance().deleteRecord(info);
			}
		}
	}
	
}
