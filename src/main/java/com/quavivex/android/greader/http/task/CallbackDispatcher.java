/*
 * Keeps a list of weakly held listeners for a request callback and hands each event to them as a
 * CallbackAction. It also offers helpers to assert or switch to the UI thread. Listeners are added
 * only on the UI thread, and duplicates are skipped. notifyCallbacks walks the list, drops
 * listeners that have been collected and stops applying the action after a listener returns true.
 */
package com.quavivex.android.greader.http.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.greader.app.BaseApplication;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * API网络请求异步任务<br>
 * 
 * @param  <T>
 * @param  <CallBack>
 */
public abstract class CallbackDispatcher<T,CallBack> extends RequestCallBack<T>{
	/**
	 * 用于进行回调的Handler
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 当前任务监听器列表
	 */
	private ArrayList<WeakReference<CallBack>> callbacks = new ArrayList<WeakReference<CallBack>>();
	
	/**
	 * 获得当前任务的监听器列表
	 * @return
	 */
	protected ArrayList<WeakReference<CallBack>> getCallbacks(){
		return callbacks;
	}
	
	/**
	 * 添加回调到当前任务
	 * @param callback
	 */
	public void addCallback(CallBack callback) {
		// Throws a RuntimeException when called off the UI thread.
		checkMainThread();
		if (!containsCallback(callback)) {
			// The reference is weak, so being registered here does not keep a listener alive.
			callbacks.add(new WeakReference<CallBack>(callback));
		}
	}
	
	/**
	 * 检查当前任务是否包含此回调
	 * @param callback
	 * @return
	 */
	private boolean containsCallback(CallBack callback) {
		boolean result = false;
		for (WeakReference<CallBack> ref : callbacks) {
			// A cleared reference is passed over here; it is removed later by notifyCallbacks.
			if (ref.get() != null && ref.get().equals(callback)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 通知当前任务事件到监听器列表
	 * @param action
	 */
	public void notifyCallbacks(CallbackAction<CallBack> action) {
		boolean completed = false;
		for (int i = 0; i < getCallbacks().size(); i++) {
			WeakReference<CallBack> ref = getCallbacks().get(i);
			if (ref.get() != null) {
				// After a listener returns true, the rest are not called, but the loop goes on so
				// cleared entries further down are still removed. For example, with A returning
				// true, then B, then a cleared C: A is applied, B is skipped and C is removed.
				if (!completed) {
					completed = action.apply(ref.get());
				}
			}
			else {
				getCallbacks().remove(i);
				// Steps back so the entry that shifted into slot i is not skipped.
				i--;
			}
		}
	}

	/**
	 * 获得当前上下文
	 * @return
	 */
	public Context getContext() {
		return BaseApplication.getInstance().getApplicationContext();
	}

	/**
	 * 检查当前任务是否在UI线程中运行
	 */
	public static void checkMainThread() {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			throw new RuntimeException("Must be running on the UI thread");
		}
	}
	
	/**
	 * 在UI线程中运行一个任务
	 * @param runnable
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Off the UI thread the runnable is queued on the main looper and runs later; on it, the
		// runnable runs before this method returns.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(runnable);
		}
		else {
			runnable.run();
		}
	}
	
	/**
	 * 任务事件
	 *
	 * @param <CallBack>
	 */
	public interface CallbackAction<CallBack> {
		/**
		 * Return true to stop delivery to the listeners after this one.
		 */
		public boolean apply(CallBack listener);
	}
	

}
