/*
 * Static holder around Tinker. setTinkerApplicationLike must run before the crash handler fires or
 * setUpgradeRetryEnable is called, because both read the stored ApplicationLike. installTinker
 * ignores repeat calls through a static flag.
 */
package com.bm001.arena.na.app.base.tinker;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Tinker 安装与补丁保护
 */
public class TinkerManager {
    /**
     * 启动后这段时间内崩溃视为补丁导致的快速崩溃
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private static ApplicationLike applicationLike;
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * 补丁加载后很快崩溃时清除补丁，避免应用一直起不来
     */
    public static void initFastCrashProtect() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Milliseconds since the app started. Example: a crash at 4000 ms with a patch loaded
            // is under 10000, so the patch is cleaned; a crash at 12000 ms keeps the patch.
            long elapsed = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
            if (elapsed < QUICK_CRASH_ELAPSE && Tinker.isTinkerInstalled() && Tinker.with(applicationLike.getApplication()).isTinkerLoaded()) {
                TinkerInstaller.cleanPatch(applicationLike.getApplication());
            }
            // The previous default handler still runs afterwards, so normal crash handling is kept
            // rather than replaced.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        // Repeat calls return here, so only the first call installs.
        if (isInstalled) {
            return;
        }
        TinkerInstaller.install(appLike);
        isInstalled = true;
    }
}
