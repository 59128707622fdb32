// Stand-in for Cockroach (not served here, see the README's stand-in table). The real library is a device's crash guard
// that takes over the main looper; that is not rebuilt: uncaught exceptions of any thread go to the handler.
package com.wanjian.cockroach;

import android.content.Context;
import android.util.Log;

public final class Cockroach {
    private static final String TAG = "Cockroach";

    private Cockroach() {
    }

    /**
     * 未捕获的异常交给 handler。
     */
    public static synchronized void install(Context context, ExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "uncaught exception in " + thread.getName(), e);
            handler.onUncaughtExceptionHappened(thread, e);
        });
    }
}
