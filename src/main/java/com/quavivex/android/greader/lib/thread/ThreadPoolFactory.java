/*
 * Holds two lazily made fixed-size pools behind synchronized getters, and rebuilds either one when
 * it is null or shut down. destroyReaderThreadPools stops only the reader image pool, using
 * shutdownNow, and clears its field, so the next call to the getter builds a fresh pool while the
 * background pool is kept.
 */
package com.quavivex.android.greader.lib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的线程池；阅读器的线程池在退出阅读时销毁，下次使用时重建
 */
public class ThreadPoolFactory {

	private static ExecutorService backgroundPool;
	private static ExecutorService readerImagePool;

	public static synchronized ExecutorService getBackgroundThreadPool() {
		if (backgroundPool == null || backgroundPool.isShutdown()) {
			backgroundPool = Executors.newFixedThreadPool(3);
		}
		return backgroundPool;
	}

	public static synchronized ExecutorService getReaderImageDownloaderPool() {
		if (readerImagePool == null || readerImagePool.isShutdown()) {
			readerImagePool = Executors.newFixedThreadPool(2);
		}
		return readerImagePool;
	}

	public static synchronized void destroyReaderThreadPools() {
		if (readerImagePool != null) {
			readerImagePool.shutdownNow();
			readerImagePool = null;
		}
	}
}
