/*
 * Creates two executors once, at class load, for the whole process. The short pool has three
 * threads and queues any extra tasks; the long pool creates threads when needed and reuses idle
 * ones.
 */
package com.bm001.arena.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：短任务池线程数固定，长任务池（下载等耗时任务）按需创建线程
 */
public class ThreadManager {
    private static final ExecutorService mShortPool = Executors.newFixedThreadPool(3);
    private static final ExecutorService mLongPool = Executors.newCachedThreadPool();

    public static ExecutorService getShortPool() {
        return mShortPool;
    }

    public static ExecutorService getLongPool() {
        return mLongPool;
    }
}
