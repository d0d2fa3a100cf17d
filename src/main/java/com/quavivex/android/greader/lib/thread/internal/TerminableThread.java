/*
 * Wraps a Runnable as a Thread whose start either starts the thread itself or submits it to the
 * given pool, and which can be marked as canceled.
 */
package com.quavivex.android.greader.lib.thread.internal;

import java.util.concurrent.ExecutorService;

/**
 * 可取消的线程；给定线程池时 start() 把任务交给线程池执行，而不另起线程
 */
public class TerminableThread extends Thread implements ITerminableThread {

	private final ExecutorService pool;
	/**
	 * Volatile so that a flag set by cancel on one thread is seen by isCancel checks on the
	 * running thread.
	 */
	private volatile boolean canceled;

	public TerminableThread(Runnable runnable, ExecutorService pool) {
		super(runnable);
		this.pool = pool;
	}

	@Override
	public synchronized void start() {
		// Once canceled, the thread is neither started nor submitted.
		if (canceled) {
			return;
		}
		if (pool == null) {
			super.start();
		} else {
			pool.execute(this);
		}
	}

	@Override
	public void cancel() {
		canceled = true;
		if (pool == null) {
			// Only a thread that runs by itself is interrupted; a pooled task learns of
			// cancellation only through isCancel.
			interrupt();
		}
	}

	@Override
	public boolean isCancel() {
		return canceled;
	}
}
