// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a background task.
package com.lidroid.xutils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/** Runs doInBackground once on a worker thread. */
public abstract class PriorityAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PriorityAsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile boolean cancelled;
    private Future<?> future;

    protected abstract Result doInBackground(Params... params);

    /** Starts the task; a task runs once, so a second call or one after cancel() does nothing. */
    @SafeVarargs
    public final synchronized PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (future == null && !cancelled) {
            future = EXECUTOR.submit(new Runnable() {
                public void run() {
                    if (!cancelled) {
                        doInBackground(params);
                    }
                }
            });
        }
        return this;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Keeps a task that has not begun from running, and interrupts one that is running. */
    public final synchronized void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
