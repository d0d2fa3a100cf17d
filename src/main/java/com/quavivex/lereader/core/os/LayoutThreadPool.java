package com.quavivex.lereader.core.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The engine's layout thread. Every instance hands its tasks to one background thread, so layout
 * work runs one task at a time, in the order the tasks were added.
 */
public class LayoutThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lereader-layout");
            t.setDaemon(true);
            return t;
        }
    });

    public void addTask(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    com.quavivex.lereader.core.util.LogUtil.e("LayoutThreadPool", e);
                }
            }
        });
    }
}
