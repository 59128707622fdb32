/*
 * Writes error logs under one tag and holds a note per request id until the request ends:
 * requestLogRecord stores the note, clearTempLog discards it, and recordTempLog removes and logs
 * it.
 */
package com.bm001.arena.error;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常日志记录；请求的临时日志只在请求出错时记下
 */
public class LogRecord {
    private static final String TAG = "BM001_LOG";
    private static final LogRecord mLogRecord = new LogRecord();
    //请求标识 -> 临时日志
    private final Map<Integer, String> mTempLogs = new HashMap<>();

    public static LogRecord getInstance() {
        return mLogRecord;
    }

    public void record(String msg) {
        Log.e(TAG, msg);
    }

    public synchronized void requestLogRecord(int requestId, String tag) {
        // A second call with the same id overwrites the earlier note; the note is the tag followed
        // by the current time in milliseconds.
        mTempLogs.put(requestId, tag + "-" + System.currentTimeMillis());
    }

    public synchronized void clearTempLog(int requestId) {
        mTempLogs.remove(requestId);
    }

    public synchronized void recordTempLog(int requestId) {
        String log = mTempLogs.remove(requestId);
        // The note is null when the id was never recorded or was already cleared, so each note is
        // logged at most once.
        if (log != null) {
            record("请求失败-" + log);
        }
    }
}
