/*
 * Shows a welcome layout, starts application setup, and opens CalendarActivity at least one second
 * after onCreate. The type and id are taken from the query of a VIEW intent's URI. A background
 * task works out how much of that second is left and either posts a runnable on the main handler
 * or opens the next screen at once. onDestroy cancels the task and removes the pending runnable,
 * and gotoMain does nothing once the activity is finishing.
 */
package com.quavivex.android.greader.ui.specific;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.lidroid.xutils.task.PriorityAsyncTask;

public class WelcomeActivity extends Activity {
	public static final String TAG = WelcomeActivity.class.getSimpleName();
    private static final long MIN_DELAY_TIME = 1000;
	Context mContext ;
	//我们自行创建的任务
	private PriorityAsyncTask<Object,Object,Object> mPriorityAsyncTask = new PriorityAsyncTask<Object,Object,Object>(){
		@Override
		protected Object doInBackground(Object... params) {
			// The delay is the remaining part of MIN_DELAY_TIME. For example, if 300 ms have
			// passed since onCreate, delayTime is 700 and the runnable is posted 700 ms later. If
			// 1200 ms have passed, it is -200 and gotoMain runs directly.
			long delayTime = MIN_DELAY_TIME - (System.currentTimeMillis() - mStartDelay);
	    	if(delayTime > 0){
				MyAndroidApplication.getMainHandler().postDelayed(mGOMainRunnable, delayTime);
	    	}else{
				gotoMain();				
	    	}
			return null;
		}
	};
	private long mStartDelay ;
	private String mResourceType;
	private String mResourceId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "on create");
		mContext = this;
		System.gc();
		setContentView(R.layout.welcome_layout);
		// Must be set before startAsyninitTask; otherwise mStartDelay would be 0 and the computed
		// delay would always be negative.
		mStartDelay = System.currentTimeMillis();
		initVar();
		startAsyninitTask();
    }
    
    private void initVar(){
    	Intent intent = getIntent();
    	String action = intent.getAction();
    	// For any other launch, both values stay null and are passed on to CalendarActivity as
    	// null.
    	if(Intent.ACTION_VIEW.equals(action)){
    		Uri uri = intent.getData();
    		if(uri != null){
    			mResourceType = uri.getQueryParameter("type");
    			mResourceId = uri.getQueryParameter("id");
    		}
    	}
    }
    
	private void startAsyninitTask() {
		LogUtil.e(TAG, "startAsyninitTask");
		MyAndroidApplication.startApp();
    	mPriorityAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
    	LogUtil.e(TAG, "on destory");
		if(mPriorityAsyncTask != null 
				&& !mPriorityAsyncTask.isCancelled()){
			mPriorityAsyncTask.cancel();
		}
		// Removing the posted runnable keeps a pending delayed call from firing after the activity
		// is destroyed.
		MyAndroidApplication.getMainHandler().removeCallbacks(mGOMainRunnable);
    	super.onDestroy();
    }
    
    private Runnable mGOMainRunnable = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.e(TAG, "go main runnable");
			gotoMain();
		}
	};
	
	private void gotoMain(){
		// Guards against opening the next screen twice, for example when the delayed runnable
		// fires after finish() has already been called.
		if(isFinishing()){
			return;
		}
		boolean isFirstLaunch = PreferencesUtil.getInstance(this).
								getIsFirstGuide();
		if (isFirstLaunch) {
			CalendarActivity.open(this, mResourceType, mResourceId);
		} else {
			CalendarActivity.open(this, mResourceType, mResourceId);
		}
		finish();
	}
}
