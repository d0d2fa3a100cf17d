package com.quavivex.android.greader.lib.thread.internal;

/**
 * 可取消的线程：cancel() 只做标记，任务用 isCancel() 自行判断是否继续
 */
public interface ITerminableThread {

	void start();

	void cancel();

	boolean isCancel();
}
