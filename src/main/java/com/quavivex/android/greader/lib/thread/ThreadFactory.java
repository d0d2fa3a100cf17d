/*
 * Makes TerminableThread instances that either run on a thread of their own or are submitted to
 * the given pool; in both cases nothing runs until start is called.
 */
package com.quavivex.android.greader.lib.thread;

import com.quavivex.android.greader.lib.thread.internal.TerminableThread;

import java.util.concurrent.ExecutorService;

/**
 * 创建可取消的线程
 */
public class ThreadFactory {

	/** 独立线程，调用 start() 后运行 */
	public static TerminableThread createTerminableThread(Runnable runnable) {
		return new TerminableThread(runnable, null);
	}

	/** 在线程池中运行，调用 start() 后提交 */
	public static TerminableThread createTerminableThreadInPool(Runnable runnable, ExecutorService pool) {
		return new TerminableThread(runnable, pool);
	}
}
