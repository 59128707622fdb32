/*
 * Writes RN loading, environment and initialization logs under one tag, with a prefix for each
 * kind, and also logs caught exceptions and reports them to Bugly. A single shared instance holds
 * the start time.
 */
package com.bm001.arena.rn;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * RN 生命周期记录：加载、环境、初始化三类日志，异常上报 Bugly
 */
public class RNLifecycleMonitoring {
    private static final String TAG = "BM001_LOG";
    private static final RNLifecycleMonitoring mRNLifecycleMonitoring = new RNLifecycleMonitoring();

    //开始记录的时间（开机毫秒数）
    public long mStartTime = SystemClock.uptimeMillis();

    public static RNLifecycleMonitoring getInstance() {
        return mRNLifecycleMonitoring;
    }

    /**
     * 重新开始计时后执行任务
     */
    public void init(Runnable runnable) {
        // Resets the start time before running the task, so anything measured from mStartTime
        // counts from this call.
        mStartTime = SystemClock.uptimeMillis();
        runnable.run();
    }

    public void loadRecord(String msg) {
        Log.i(TAG, "RN加载-" + msg);
    }

    public void loadRecord(String msg, Throwable throwable) {
        Log.i(TAG, "RN加载-" + msg, throwable);
    }

    public void envRecord(String msg) {
        Log.i(TAG, "RN环境-" + msg);
    }

    public void initRecord(String msg) {
        Log.i(TAG, "RN初始化-" + msg);
    }

    public void error(Exception e) {
        Log.e(TAG, "RN异常", e);
        // Reported as a caught exception, so the crash reporter records it without the app
        // stopping.
        CrashReport.postCatchedException(e);
    }
}
