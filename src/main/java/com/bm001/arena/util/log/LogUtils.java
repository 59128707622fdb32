package com.bm001.arena.util.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    /**
     * msg 可为 null（如异常没有 message）
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
