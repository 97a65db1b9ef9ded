/*
 * Lazily created singleton holding three fixed thread pools, so socket work, JSON work and general
 * tasks queue separately on three, two and three threads. Each submit method rejects a null task
 * by logging and returning null instead of a Future, so callers must check for null.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {
    private final ExecutorService socketPool = Executors.newFixedThreadPool(3);
    private final ExecutorService jsonPool = Executors.newFixedThreadPool(2);
    private final ExecutorService taskPool = Executors.newFixedThreadPool(3);
    private static final String TAG = "ZenlavexThreadPool";
    private static ThreadPoolManager instance;

    /**
     * Double-checked creation on the class lock; the outer check skips locking once the instance
     * exists.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public Future<?> submitSocketTask(Runnable task) {
        if (task == null) {
            LogUtil.e(TAG, "submitSocketTask()-task is null.");
            return null;
        }
        return socketPool.submit(task);
    }

    public Future<?> submitJsonTask(Runnable task) {
        if (task == null) {
            LogUtil.e(TAG, "submitJsonTask()-task is null.");
            return null;
        }
        return jsonPool.submit(task);
    }

    public Future<?> submitTask(Runnable task) {
        if (task == null) {
            LogUtil.e(TAG, "submitTask()-task is null.");
            return null;
        }
        return taskPool.submit(task);
    }
}
