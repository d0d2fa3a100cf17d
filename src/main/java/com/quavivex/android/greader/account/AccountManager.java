/*
 * Manages the signed-in reader account: it keeps the current user in memory and mirrors it into
 * preferences and the local user database. Login, registration, profile and score changes go
 * through the API client, mostly on terminable worker threads. Successful paths store the user and
 * then tell registered observers, which are held by soft references. Most notifications are posted
 * to the main-thread handler, while login and user-info callbacks run inline when the caller is
 * already on the main thread. When the in-memory user is null, it is rebuilt from the database
 * using the user id saved in preferences.
 */
package com.quavivex.android.greader.account;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.app.UnicomTrafficState;
import com.quavivex.android.greader.collection.SoftReferenceCache;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.PhoneNumUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.lib.utils.UniqueIdUtils;
import com.quavivex.android.greader.location.LocationInfo;
import com.quavivex.android.greader.location.LocationService;
import com.quavivex.android.greader.manager.BookMarkManager;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.error.ResponseException;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.net.response.UserThirdInfo;
import com.quavivex.android.greader.net.response.status.PayResponse;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.utils.IconUrlFileUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 用户管理类
 */
public class AccountManager {
	/**
	 * Taken from the application's base context when the field is initialised; the constructor's
	 * argument is ignored, so every preference, string and device-id lookup goes through this
	 * value.
	 */
	private Context context = MyAndroidApplication.getInstance().getBaseContext();
	/**
	 * Written only inside the synchronized initInstance; getInstance reads it first without
	 * locking and enters the lock only while it is still null.
	 */
	private static volatile AccountManager instance;
	/**
	 * A user whose id equals this value is never counted as logged in, and autoLogin sends such a
	 * user to device login instead of restoring it.
	 */
	private static final String DEFAULT_USER_ID = "1000000001";
	
	/**
	 * In-memory copy of the active user. Null means the next getCurrentUser reloads it from the
	 * database by the preference user id; logout resets it to null.
	 */
	private UserInfo currentUser;
	
	/**
	 * Server scores keyed by user id; saveUserInfo adds the ScoreManager default to these values.
	 * Hashtable methods are synchronized, and the map is written from worker threads.
	 */
	private Hashtable<String,Integer> userScores = new Hashtable<String, Integer>();

	/**
	 * Observers are reached through soft references; one whose reference has been cleared is
	 * skipped silently when a notification runs.
	 */
	private SoftReferenceCache<IaccountObserver> observers = new SoftReferenceCache<IaccountObserver>();

	public void addObserver(IaccountObserver observer){
		observers.put(observer);
	}

	public void removeObserver(IaccountObserver observer){
		observers.remove(observer);
	}
	
	/**
	 * Always posts to the main handler, even when called on the main thread, so observers run
	 * after the current main-thread work finishes.
	 */
	private void notifyAccountChanged(){
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// Looping over a snapshot list rather than the live cache lets callbacks add or
				// remove observers without disturbing this loop; null and cleared references are
				// skipped.
				ArrayList<SoftReference<IaccountObserver>> list = observers.snapshot();
				for (int i = list.size()-1; i >= 0; i--) {
					SoftReference<IaccountObserver> ref = list.get(i);
					if(ref != null && ref.get() != null){
						IaccountObserver accObserver = ref.get();
						accObserver.onAccountChanged();
					}
				}
			}
		};
		MyAndroidApplication.getMainHandler().post(action);
	}
	
	/**
	 * Receives the user captured before logout cleared the state, so observers can still read the
	 * old account; the value may be null if no user was found.
	 */
	private void notifyLogout(final UserInfo userInfo) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ArrayList<SoftReference<IaccountObserver>> list = observers.snapshot();
                for (int i = list.size()-1; i >= 0; i--) {
                    SoftReference<IaccountObserver> ref = list.get(i);
                    if(ref != null && ref.get() != null){
                        IaccountObserver accObserver = ref.get();
                        accObserver.onLogout(userInfo);
                    }
                }
            }
        };
        MyAndroidApplication.getMainHandler().post(action);
    }
	
	/**
	 * Bookmark sync and the traffic update run on the calling thread before any observer hears of
	 * the result. This also happens on failure, where userId is null; syncAccountData ignores an
	 * empty id.
	 */
	private void notifyLoginComplete(final boolean success, final String msg,final String userId) {
		syncAccountData(userId);
		updateUnicomTraffic(userId);
		Runnable action = new Runnable() {
			@Override
			public void run() {
				ArrayList<SoftReference<IaccountObserver>> list = observers.snapshot();
				for (int i = list.size()-1; i >= 0; i--) {
					SoftReference<IaccountObserver> ref = list.get(i);
					if(ref != null && ref.get() != null){
						IaccountObserver accObserver = ref.get();
						accObserver.onLoginComplete(success, msg, userId);
					}
				}
			}
		};
		// On the main thread observers are called synchronously, so they have already run when
		// this method returns; from a worker thread they are queued.
		if(Thread.currentThread() != Looper.getMainLooper().getThread()){
			MyAndroidApplication.getMainHandler().post(action);
		}else{
			action.run();
		}
	}

	/**
     * 通知获得用户信息
     * @param userInfo
     */
	private void notifyUserInfoReceived(final UserInfo userInfo, final String msg){
	    Runnable action = new Runnable() {
            @Override
            public void run() {
                ArrayList<SoftReference<IaccountObserver>> list = observers.snapshot();
                for (int i = list.size()-1; i >= 0; i--) {
                    SoftReference<IaccountObserver> ref = list.get(i);
                    if(ref != null && ref.get() != null){
                        IaccountObserver accObserver = ref.get();
                        accObserver.onGetUserInfo(userInfo, msg);
                    }
                }
            }
        };
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            MyAndroidApplication.getMainHandler().post(action);
        }else{
            action.run();
        }
	}

	/**
	 * Takes a context but keeps nothing from it; the field initialiser supplies the context.
	 */
	private AccountManager(Context context) {
	}

	public static synchronized AccountManager initInstance() {
		if (instance == null) {
			instance = new AccountManager(MyAndroidApplication.getInstance());
		}
		return instance;
	}
	
	/**
	 * Lazily creates the singleton; the null check is repeated inside the synchronized
	 * initInstance.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}
	
	/**
	 * The user is looked up before currentUser is cleared, so the in-memory copy, with its
	 * adjusted score, is what gets written back and handed to observers.
	 */
	public void logout(final String userId) {
	    final UserInfo userInfo = findUserInfo(userId);
		// An empty id does nothing at all, and no logout notification is sent.
		if(!TextUtils.isEmpty(userId)) {
			PreferencesUtil.getInstance(context).setUserId("");
			PreferencesUtil.getInstance(context).setUserPSW("");
			PreferencesUtil.getInstance(context).setIsLogin(false);
			currentUser = null;
			// Writes the record back, uploads pending score and fetches recent bookmarks on a
			// background thread; the logout notification does not wait for this thread.
			ThreadFactory.createTerminableThread(new Runnable() {
				
				@Override
				public void run() {
					if(userInfo != null) {
						CommonDBHelper.getInstance().setUserInfo(userInfo);
						ScoreManager.getInstance().uploadPending(String.valueOf(userInfo.getUserId()), false);
						BookMarkManager.getInstance().fetchRecentReadBookMark(String.valueOf(userInfo.getUserId()));
					}
				}
			}).start();
			notifyLogout(userInfo);
		}
	}
	
	/**
	 * 自动登陆
	 */
	public void autoLogin(){
		// Restores a stored non-default user without a network login; if there is no user, or it
		// has the default id, device login is used instead.
		UserInfo userInfo=getCurrentUser();
		if (userInfo != null && !DEFAULT_USER_ID.equals(String.valueOf(userInfo.getUserId()))) {
			// Saving again re-applies the cached score plus the default and rewrites preferences
			// before completion is announced.
			saveUserInfo(userInfo);
			PreferencesUtil.getInstance(context).setIsLogin(true);
			notifyLoginComplete(true, null, String.valueOf(userInfo.getUserId()));
            ScoreManager.getInstance().submitRecord(String.valueOf(userInfo.getUserId()), 1, "ANDROID_LOGIN", 
            		UniqueIdUtils.getDeviceId(context), 0, "add", System.currentTimeMillis(), true);
			return ;
		}
		// loginByDevice returns at once if a non-default user is already active.
		loginByDevice();
	}

	/**
	 * 设备登陆
	 */
	public void loginByDevice(){
	    if(isLoggedIn()){
            return ;
        }
		ThreadFactory.createTerminableThread(new Runnable() {
            @Override
            public void run() {
                String deviceId = UniqueIdUtils.getDeviceId(context);
                // The device id is passed in the nickName slot, so it becomes the first argument
                // of registerThirdPartyAccount; "24" goes in as the user type.
                login(null, null, deviceId, null, null, null, null, "24");
            }
        }).start();
	}

	/**
	 * Returns null without starting anything when userId is empty, so callers must handle a null
	 * thread.
	 */
	public ITerminableThread fetchUserInfoAsync(final String userId) {
		ITerminableThread thread = null;
		if(!TextUtils.isEmpty(userId)){
			thread = ThreadFactory.createTerminableThread(new Runnable() {
				@Override
				public void run() {
					fetchUserInfo(userId);
				}
			});
			thread.start();
		}
		return thread;
	}

	public ITerminableThread fetchCurrentUserInfo() {
		return fetchUserInfoAsync(getCurrentUserId());
	}

	/**
	 * Runs the API call on the calling thread; the async wrappers put it on a worker thread. Every
	 * path ends with exactly one onGetUserInfo notification.
	 */
	public void fetchUserInfo(String userId) {
		String errorMsg = null;
		try {
			UserInfo userInfo = GreaderApiClient.getInstance().getUserInfo(userId);
			if(userInfo != null){
			    try {
			        // The score is cached first because saveUserInfo rebuilds it from this map. If
			        // the conversion throws NumberFormatException, the previous cached value
			        // stays.
			        userScores.put(String.valueOf(userInfo.getUserId()), userInfo.getScore().intValue());
			    } catch (NumberFormatException e) {
                }
				saveUserInfo(userInfo);
				notifyUserInfoReceived(userInfo, null);
				return ;
			}
		} catch (ApiException e) {
			if(e.getErrorResponse() != null){
			    String errorCode = e.getErrorResponse().getErrorCode();
			    // Server error code 20110 logs this user out before the failure is reported.
			    if("20110".equals(errorCode)){
			        logout(userId);
			    }
				if(!StringUtil.isEmpty(e.getErrorResponse().errorDescription)){
					errorMsg = e.getErrorResponse().errorDescription;
				}
			}
		}
		// Reached when the API returns null or throws. The message stays null unless the server
		// sent a non-empty description.
		notifyUserInfoReceived(null, errorMsg);
	}

	/**
	 * The saved score is the cached server score (0 if none) plus ScoreManager's default; for
	 * example, cached 120 with default 10 gives 130. Email, mobile and source overwrite
	 * preferences only when non-empty, so earlier bindings survive blank fields.
	 */
	private void saveUserInfo(UserInfo userInfo) {
		try{
		    userInfo.setScore((userScores.get(String.valueOf(userInfo.getUserId())) != null ? userScores.get(String.valueOf(userInfo.getUserId())) : 0) 
		    		+ ScoreManager.getInstance().getDefaultValue());
		}catch (NumberFormatException ex){}
		setCurrentUser(userInfo);
		CommonDBHelper.getInstance().setUserInfo(userInfo);
		PreferencesUtil.getInstance(context).setUserId(String.valueOf(userInfo.getUserId()));
		PreferencesUtil.getInstance(context).setUserNickName(userInfo.getNickname());
		if (!TextUtils.isEmpty(userInfo.getEmail())) {
			PreferencesUtil.getInstance(context).setBindEmail(userInfo.getEmail());
		}
		if (!TextUtils.isEmpty(userInfo.getMobile())) {
			PreferencesUtil.getInstance(context).setBindPhoneNum(userInfo.getMobile());
		}
		if (!TextUtils.isEmpty(userInfo.getSource())) {
			PreferencesUtil.getInstance(context).setUserSource(userInfo.getSource());
		}
		PreferencesUtil.getInstance(context).setUserName(userInfo.getAccount());
		PreferencesUtil.getInstance(context).setUserPSW(userInfo.getPassword());
	}
	
	/**
	 * 判断是否是DEFAULT用户
	 * @param userId
	 * @return
	 */
	public boolean isDeviceAccount(String userId){
		// True for the default id, or when the stored account equals this device's id and the
		// source is "24"; an unknown user gives false.
		UserInfo userInfo = findUserInfo(userId);
		return  userInfo != null && (DEFAULT_USER_ID.equals(String.valueOf(userInfo.getUserId()))
                || userInfo != null 
                && !TextUtils.isEmpty(userInfo.getAccount())
                && userInfo.getAccount().equals(UniqueIdUtils.getDeviceId(context))
                && "24".equals(userInfo.getSource()));
	}

	public void setCurrentUser(UserInfo userInfo) {
		currentUser = userInfo;
	}

	/**
	 * Preferences are consulted only while the cache is null; once currentUser is set, a later
	 * change to the preference id is not picked up until the cache is cleared.
	 */
	public UserInfo getCurrentUser() {
		String userId = PreferencesUtil.getInstance(context).getUserId();
		if (currentUser == null && !TextUtils.isEmpty(userId)) {
			currentUser = CommonDBHelper.getInstance().getUserInfo(userId);
		}
		return currentUser;
	}

	/**
	 * Prefers the in-memory current user, which carries the adjusted score, and otherwise reads
	 * the database; an empty id returns null.
	 */
	public UserInfo findUserInfo(String userId) {
		UserInfo userInfo = null;
		if(!TextUtils.isEmpty(userId)){
			UserInfo currentUser = getCurrentUser();
			if(currentUser != null && String.valueOf(currentUser.getUserId()).equals(userId)){
				userInfo = getCurrentUser();
			}else{
				userInfo = CommonDBHelper.getInstance().getUserInfo(userId);
			}
		}
		return userInfo;
	}

	public String getCurrentUserId() {
		UserInfo userInfo = getCurrentUser();
		// Returns an empty string, not null, when there is no user, so callers can use equals on
		// the result directly.
		return userInfo == null ? "" : String.valueOf(userInfo.getUserId());
	}

	public String getUserSource(String userId){
		UserInfo userInfo = findUserInfo(userId);
		return  userInfo == null ? "" : userInfo.getSource();
	}
	
	public boolean isLoggedIn() {
	    // Needs a non-empty id that differs from the default id; the id is resolved twice, each
	    // time through getCurrentUser.
	    return !TextUtils.isEmpty(getCurrentUserId()) && !DEFAULT_USER_ID.equals(getCurrentUserId());
	}

	/**
	 * Logs in with account and password on a worker thread. The previous user is logged out only
	 * when the new id differs, so logging in to the same account again keeps its state.
	 */
	public ITerminableThread changeAccount(final String account,final String password) {
		ITerminableThread thread = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				String errorMsg = context.getString(R.string.account_change_fail);
				try {
					UserInfo userInfo = GreaderApiClient.getInstance().login(account, password);
					if (userInfo != null) {
						String userId = getCurrentUserId();
						if (!TextUtils.isEmpty(userId)
								&& !userId.equals(String.valueOf(userInfo.getUserId()))) {
							logout(userId);// 注销
						}
						// The password is set on the object so that saveUserInfo persists it to
						// preferences.
						userInfo.setPassword(password);
						ScoreManager.getInstance().submitRecordSync(String.valueOf(userInfo.getUserId()), 1, "ANDROID_LOGIN", 
							UniqueIdUtils.getDeviceId(context), 0, "add", System.currentTimeMillis(),  false);
						try{
							// Caches the server score before saveUserInfo, which adds the default
							// to it.
							userScores.put(String.valueOf(userInfo.getUserId()), userInfo.getScore().intValue());
						}catch (NumberFormatException ex){}
						PreferencesUtil.getInstance(context).setUserId(String.valueOf(userInfo.getUserId()));
						saveUserInfo(userInfo);
						PreferencesUtil.getInstance(context).setIsLogin(true);
						// Observers receive login complete, then account changed, then user info,
						// in that order.
						notifyLoginComplete(true, context.getString(R.string.account_change_success), String.valueOf(userInfo.getUserId()));
						notifyAccountChanged();
						notifyUserInfoReceived(userInfo,null);
						return;
					}
				} catch (ApiException e) {
					if(e.getErrorResponse() != null){
						if(!StringUtil.isEmpty(e.getErrorResponse().errorDescription)){
							errorMsg =  e.getErrorResponse().errorDescription;
						}
					}
				}
				// Failure keeps the generic change-failure text unless the server supplied a
				// description.
				notifyLoginComplete(false, errorMsg, null);
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * A woAccount response with code "0000" and a message finishes through login(), which sends
	 * its own success or failure notification; the failure notification below covers only the
	 * other outcomes.
	 */
	public ITerminableThread loginWithPhone(final String phone,final String password,final String validateCode) {
		ITerminableThread thread = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				String errorMsg = context.getString(R.string.account_change_fail);
				try {
					PayResponse response = GreaderApiClient.getInstance().loginWithWoAccount(phone, password, validateCode);
					if (response != null && "0000".equals(response.getCode()) && response.getMessage() != null) {
						// The phone is forwarded only if PhoneNumUtil accepts it as a phone
						// number; otherwise null is passed.
						String phoneNum = PhoneNumUtil.isPhoneNumber(phone) ? phone : null;
						login(null, null, response.getMessage().getAccount(), null, null, null, phoneNum, "23");
						return;
					}
				} catch (ResponseException e) {
					if (e != null && e.getResponse() != null) {
						if (!TextUtils.isEmpty(e.getResponse().getErrorMessage())) {
							errorMsg = e.getResponse().getErrorMessage();
						}
					}
				}
				notifyLoginComplete(false, errorMsg, null);
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * 异步注册
	 * @param account
	 * @param nickName
	 * @param password
	 */
	public ITerminableThread registerAsync(final String account, final String nickName, final String password){
		ITerminableThread thread = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				// Registration from this entry point always uses "11" as the from value.
				register(account, nickName, password, "11");
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * 账号注册
	 * @param account
	 * @param nickName
	 * @param password
	 * @param from
	 * @return 是否注册成功
	 */
	public boolean register(String account, String nickName, String password, String from){
		// Blocks on the API call. Error code 20102 keeps the default failure tip, while other
		// errors use the server description when one is present.
		boolean ret = false;
		String errorMsg = context.getString(R.string.regist_faild_tip);
		String userId = null;
		try {
			IdResult idResult = GreaderApiClient.getInstance().register(account, password, nickName, from);
			if(idResult != null){
				userId = String.valueOf(idResult.getId());
			}
		} catch (ApiException e) {
			if(e.getErrorResponse() != null && "20102".equals(e.getErrorResponse().getErrorCode())){
				// 保留默认提示
			}else if(e.getErrorResponse() != null){
				if(!StringUtil.isEmpty(e.getErrorResponse().errorDescription)){
					errorMsg = e.getErrorResponse().errorDescription;
				}
			}
		}
		// A non-empty id marks success. Only preferences are written here; the full record is
		// stored by saveUserInfo when fetchUserInfoAsync later succeeds.
		if(!TextUtils.isEmpty(userId)){
			String currentId = getCurrentUserId();
			if(!TextUtils.isEmpty(currentId) && !currentId.equals(userId)){
				logout(currentId);//注销
			}
			PreferencesUtil.getInstance(context).setUserId(userId);
			PreferencesUtil.getInstance(context).setUserName(account);
			PreferencesUtil.getInstance(context).setUserPSW(password);
			PreferencesUtil.getInstance(context).setIsLogin(true);
			ScoreManager.getInstance().submitRecordSync(userId, 1, "ANDROID_LOGIN", 
					UniqueIdUtils.getDeviceId(context), 0, "add", System.currentTimeMillis(), false);
			notifyLoginComplete(true, context.getString(R.string.regist_success_tip), userId);
			notifyAccountChanged();
			fetchUserInfoAsync(userId);
			ret = true;
		}else{
			notifyLoginComplete(false, errorMsg, null);			
		}
		return ret;
	}
	
	/**
	 * 异步登录或者注册
	 * @param source
	 * @param account 账号
	 * @param nickName
	 * @param password
	 * @param icon
	 * @param from
	 * @return
	 */
	public ITerminableThread loginAsync(final String source, final String account, final String nickName, final String password, final String icon,
			final String from, final String phoneNo, final String userType){
		ITerminableThread result = null;
		// Returns null without notifying anyone if account, nickName or password is empty.
		if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(password)){
			result = ThreadFactory.createTerminableThread(new Runnable() {
			    @Override
			    public void run() {
			        login(source, account, nickName, password, icon, from, phoneNo, userType);
			    }
			});
			result.start();
		}
		return result;
	}
	
	/**
	 * 登录或者注册
	 * @param nickName
	 * @param password
	 * @param source
	 * @return
	 */
	public boolean login(String source, String account, String nickName, String password, String icon,
			String from, String phoneNo, String userType){
		// Registers or finds the third-party account and logs out a different current user first.
		// Any ApiException falls through to the generic failure notification.
		try {
			UserThirdInfo userInfo = GreaderApiClient.getInstance().registerThirdPartyAccount(nickName, account, icon, 
					null, phoneNo, userType);
			if(userInfo != null){
				String currentId = getCurrentUserId();
				if(!TextUtils.isEmpty(currentId) && !currentId.equals(userInfo.getUserId())){
					logout(currentId);//注销
				}
				// When the server reports the account as not yet updated, source, password and
				// icon are pushed; a failure here is ignored and login still succeeds.
				if(!userInfo.isUpdated){
					//更改用户服务器信息
					try {
						// A non-empty from is turned into a marked path together with the account;
						// otherwise from itself is passed unchanged.
						String iconPath = !TextUtils.isEmpty(from) ? IconUrlFileUtil.buildMarkedPath(from, account) : from;
						GreaderApiClient.getInstance().updateThirdPartyUserInfo(source, userInfo.getUserId(), password, iconPath);						
					} catch (ApiException e) {
					}
				}
				// Preferences are set directly from the arguments; the complete user record
				// arrives through fetchUserInfoAsync.
				PreferencesUtil.getInstance(context).setUserId(userInfo.getUserId());
				PreferencesUtil.getInstance(context).setUserName(nickName);
				PreferencesUtil.getInstance(context).setUserPSW(nickName);
				PreferencesUtil.getInstance(context).setUserNickName(password);
				PreferencesUtil.getInstance(context).setIsLogin(true);
				ScoreManager.getInstance().submitRecordSync(String.valueOf(userInfo.getUserId()), 1,
						"ANDROID_LOGIN", UniqueIdUtils.getDeviceId(context), 0, 
						"add", System.currentTimeMillis(), false);
				// The fetch starts before the completion notifications, so onGetUserInfo may reach
				// observers before or after onLoginComplete.
				fetchUserInfoAsync(userInfo.getUserId());
				notifyLoginComplete(true, context.getString(R.string.account_change_success), userInfo.getUserId());
				notifyAccountChanged();
				return true;
			}
		} catch (ApiException e) {
		}
		notifyLoginComplete(false, context.getString(R.string.account_change_fail), null);
		return false;
	}

	/** 同步账户数据 */
	private void syncAccountData(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			if (BookMarkManager.getInstance().hasNoSysBookMarks(userId)) {
				BookMarkManager.getInstance().fetchSysBookMarks(userId);
			} else {
				BookMarkManager.getInstance().fetchRecentReadBookMark(userId);
			}
		}
	}
	
	/** 更新联通流量 */
	private void updateUnicomTraffic(String userId) {
		// tryMarkNetUpdate decides between fetching the traffic figure and reporting it.
		if (UnicomTrafficState.tryMarkNetUpdate(context)) {
			UnicomTrafficState.fetchUnicomTraffic(context, userId);
		} else {
			UnicomTrafficState.reportTraffic(context, userId);
		}
	}
	
	public static boolean isDefaultUser(String userId){
	    return DEFAULT_USER_ID.equals(userId);
	}
	
	public static String getDefaultUserId(){
	    return DEFAULT_USER_ID;
	}
	
	/**
	 * A user unknown locally, or the current user, is fully saved and announced. Because
	 * saveUserInfo also sets currentUser, an unknown user becomes the current one. Any other user
	 * only gets its database row rewritten, with no notification.
	 */
	public void updateUserInfo(UserInfo userInfo){
		UserInfo u = findUserInfo(String.valueOf(userInfo.getUserId()));
		if(u == null || getCurrentUserId().equals(String.valueOf(userInfo.getUserId()))){
			saveUserInfo(userInfo);
			notifyUserInfoReceived(userInfo, null);
		}else{
			CommonDBHelper.getInstance().setUserInfo(userInfo);
		}
	}
	
	/**
	 * Only users already in the database are handled. A non-numeric score is dropped silently. For
	 * a non-current user only the cache changes; for the current user, score "50" with default 10
	 * is saved as 60.
	 */
	public void updateScore(String userId,String score,boolean notifyIf){
		UserInfo user = CommonDBHelper.getInstance().getUserInfo(userId);
		if(user != null){
			try{
				userScores.put(userId, Integer.valueOf(score));
				if(getCurrentUserId().equals(String.valueOf(user.getUserId()))){
					saveUserInfo(user);
					if(notifyIf){
						notifyUserInfoReceived(user,null);
					}
				}
			}catch (NumberFormatException ex){	}
		}
	}
	
	/**
	 * Sends the profile fields on a worker thread. A true result stores the user locally and
	 * notifies observers with it; a false or null result, or an exception, notifies null with any
	 * server description.
	 */
	public ITerminableThread updateProfileAsync(final UserInfo user){
		ITerminableThread thread = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				String errorMsg = null;
				try {
					BooleanResult booleanResult = GreaderApiClient.getInstance().updateUserInfo(String.valueOf(user.getUserId()), user.getNickname(), 
							user.getMobile(), user.getEmail(), 
							String.valueOf(user.getSex()), user.getBirthday(), user.getSignature());
					if(booleanResult != null && booleanResult.isResult()){
						saveUserInfo(user);
						notifyUserInfoReceived(user, null);
						return ;
					}
				} catch (ApiException e) {
					if(e.getErrorResponse() != null){
						if(!StringUtil.isEmpty(e.getErrorResponse().errorDescription)){
							errorMsg = e.getErrorResponse().errorDescription;
						}
					}
				}
				notifyUserInfoReceived(null, errorMsg);
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * 获得默认配置场地信息
	 * @return
	 */
	public LocationInfo getDefaultConfig(){
		// Falls back to the low-precision location when no high-precision one exists, and returns
		// null if neither is available.
		LocationInfo info = LocationService.getInstance().getHighPrecisionLocation();
		if(info == null){
			info = LocationService.getInstance().getLowPrecisionLocation();
		}
		return info;
	}
}
