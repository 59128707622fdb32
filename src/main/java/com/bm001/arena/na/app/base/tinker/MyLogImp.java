/*
 * Routes Tinker's log calls to android.util.Log at the matching level, formatting each message
 * with String.format before writing it.
 */
package com.bm001.arena.na.app.base.tinker;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker 日志输出到 logcat
 */
public class MyLogImp implements TinkerLog.TinkerLogImp {

    @Override
    public void v(String tag, String format, Object... params) {
        // Every message passes through String.format, so a literal percent sign in format must be
        // written as %% or formatting throws.
        Log.v(tag, String.format(format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        Log.i(tag, String.format(format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Log.w(tag, String.format(format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        Log.d(tag, String.format(format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        Log.e(tag, String.format(format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        // The throwable is handed to Log.e too, so its stack trace is printed with the message.
        Log.e(tag, String.format(format, params), tr);
    }
}
