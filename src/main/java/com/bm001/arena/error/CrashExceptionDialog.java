/*
 * Shows a notice dialog through MessageManager saying the app quit unexpectedly on its last run;
 * closing it runs an empty callback.
 */
package com.bm001.arena.error;

import android.app.Activity;

import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

/**
 * 上次运行崩溃后的提示
 */
public class CrashExceptionDialog {

    public void showCrashExceptionHint(Activity activity) {
        MessageManager.showDialog(0, "提示", "应用上次运行时意外退出，给您带来不便，敬请谅解！", new MyRunnable() {
            @Override
            public void run() {
            }
        });
    }
}
