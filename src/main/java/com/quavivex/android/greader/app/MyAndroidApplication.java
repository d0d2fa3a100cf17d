/*
 * Concrete application that adds traffic-state recording, update setup and background start-up
 * work on top of the base setup. Tasks run on a shared background thread pool. startApp runs
 * automatic login and an update check once per process, and exitApp releases session data when the
 * application terminates.
 */
package com.quavivex.android.greader.app;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.ThreadPoolFactory;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.update.UpdateInitializer;
import com.quavivex.android.greader.update.UpdateManager;
import com.lidroid.xutils.HttpUtils;

public class MyAndroidApplication extends BaseApplication{
	private static final String TAG = MyAndroidApplication.class.getSimpleName();
	public static MyAndroidApplication getInstance(){
		return (MyAndroidApplication)BaseApplication.getInstance();
	}

	@Override
	protected String getConfigKey() {
		return StoragePaths.GREADER_PATH_SLASH;
	}

	@Override
	public void onCreate() {
		// Must run first so the base instance is set, because getInstance below depends on it.
		super.onCreate();
		UnicomTrafficState.recordTrafficState(this);
		UpdateInitializer.init(getInstance());
        // Passing false lets this task run even when there is no network.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                initUmengAnalytics();
            }
        }, false);
	}

    /**
     * 友盟统计配置
     */
    private void initUmengAnalytics(){
        com.umeng.analytics.c.e(isDebugMode());
        com.umeng.analytics.c.d(false);
        com.umeng.analytics.c.d(this);
    }

    @Override
	public void onTerminate() {
		exitApp();//结束APP
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.e("--->", "Application onLowMemory");
		HttpUtils.sHttpCache.clear();
		//清除所有图片缓存
		BookImageLoader.getInstance().clearAllMemoryCache();
	}
	
	@Override
	protected boolean isDebugMode() {
		return false;
	}
	
	public static boolean runInBackground(Runnable r , boolean needNet){
		// When the task needs a network and none is available, returns false without running it.
		// Otherwise starts the task on a pool thread and returns true.
		if(needNet && !ApnUtil.isNetAvailable(getInstance())){//无网络
			return false;
		}
		Thread thread = ThreadFactory.createTerminableThreadInPool(r, ThreadPoolFactory.getBackgroundThreadPool());
		thread.start();
		return true;
	}
	
	
	private static boolean  start;
	public static  void startApp(){
		synchronized (MyAndroidApplication.class) {
			// The flag is set before the tasks start and is never cleared here, so repeat calls do
			// nothing. If the network is down at that moment, the update check is dropped for the
			// rest of the process.
			if(!start){
				LogUtil.i(TAG,"start App");
				start = true;
				runInBackground(new Runnable() {
					
					@Override
					public void run() {
						AccountManager.getInstance().autoLogin();
					}
				}, false);
				runInBackground(new Runnable() {
					public void run(){
						UpdateManager.checkUpdate(getInstance());
					}
				}, true);
			}
		}
	}

	public static  void exitApp(){

		synchronized (MyAndroidApplication.class) {

			SessionData.getInstance().release();
			LogUtil.i(TAG,"exit App");
			
		}
	}
}
