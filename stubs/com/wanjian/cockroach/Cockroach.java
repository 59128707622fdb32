// Stand-in for Cockroach (not served here, see the README's stand-in table): uncaught exceptions go to the handler instead of
// killing the process, and the main looper is kept alive by looping again inside a try/catch.
package com.wanjian.cockroach;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Cockroach {
    private static final String TAG = "Cockroach";
    private static volatile ExceptionHandler sHandler;
    private static boolean sLooperTaken;
    private static boolean sSafeMode;

    private Cockroach() {
    }

    /**
     * 其他线程的异常交给 handler；主线程的消息循环在下一条消息时接管。
     * Robolectric 的主线程由测试驱动（Build.FINGERPRINT 为 "robolectric"），不接管，异常照常抛给测试。
     */
    public static synchronized void install(Context context, ExceptionHandler handler) {
        sHandler = handler;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName(), e);
            sHandler.onUncaughtExceptionHappened(thread, e);
            if (thread == Looper.getMainLooper().getThread()) {
                // 主线程的异常逃出了消息循环：进入安全模式，在这条线程上重新开始循环
                enterSafeMode();
                loopSafely();
            }
        });
        if (!sLooperTaken && !"robolectric".equals(Build.FINGERPRINT)) {
            sLooperTaken = true;
            new Handler(Looper.getMainLooper()).post(Cockroach::loopSafely);
        }
    }

    private static void loopSafely() {
        while (true) {
            try {
                Looper.loop();
                return;
            } catch (Throwable e) {
                Log.e(TAG, "main thread exception", e);
                try {
                    if (thrownIn(e, "android.view.Choreographer", "doFrame")) {
                        sHandler.onMayBeBlackScreen(e);
                    } else {
                        sHandler.onUncaughtExceptionHappened(Looper.getMainLooper().getThread(), e);
                        if (thrownIn(e, "android.app.ActivityThread", "LaunchActivity")) {
                            enterSafeMode();
                        } else {
                            sHandler.onBandageExceptionHappened(e);
                        }
                    }
                } catch (Throwable inHandler) {
                    Log.e(TAG, "exception while restarting the main looper", inHandler);
                    enterSafeMode();
                }
            }
        }
    }

    private static void enterSafeMode() {
        if (!sSafeMode) {
            sSafeMode = true;
            sHandler.onEnterSafeMode();
        }
    }

    private static boolean thrownIn(Throwable e, String className, String methodPart) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().equals(className) && element.getMethodName().contains(methodPart)) {
                    return true;
                }
            }
        }
        return false;
    }
}
