/*
 * Records itself as a process-wide singleton when created, then sets up crash handling and logging
 * from a key and a debug flag that subclasses supply.
 */
package com.quavivex.android.greader.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.utils.CrashHandler;

public abstract class BaseApplication extends Application{

	private static BaseApplication instance ;
	
	private static Handler mainHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init steps so that getInstance is non-null for them and for subclass
		// code that runs after super.onCreate. Before onCreate it returns null.
		instance = this;
		initConfigKey();
		initLogger();
	}
	
	public static BaseApplication getInstance(){
		return instance;
	}
	
	public static synchronized Handler getMainHandler(){
		// Created lazily on the first call. The method lock stops two concurrent first calls from
		// each creating a handler.
		if(mainHandler == null){
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	private void initConfigKey(){
		String key = getConfigKey();
		if(!TextUtils.isEmpty(key)){
			new CrashHandler(key);
		}
	}
	
	private void initLogger(){
		LogUtil.init(getPackageName(), isDebugMode(), null, -1);
	}
	
	protected abstract boolean isDebugMode();
	
	protected abstract String getConfigKey();
	
}
