/*
 * Keeps the Application and a main-thread Handler in static fields set by init, and uses them to
 * switch threads, show toasts, read resources and restart the app. Nearly every method reads those
 * fields, so init must run first; until then getContext returns null. runInMainThread runs the
 * task inline when already on the main thread and queues it otherwise, while post and postDelayed
 * always queue. Toasts go through runInMainThread, so they can be requested from any thread.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * 界面工具：全局 Application、主线程调度、Toast、尺寸与颜色
 */
public class UIUtils {
    private static Application mApplication;
    private static Handler mMainHandler;

    /**
     * 应用启动时调用一次，之后 getContext 返回该 Application
     */
    public static void init(Application application) {
        mApplication = application;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return mApplication;
    }

    public static boolean isRunInMainThread() {
        // A background thread with no Looper gets null here, so it is reported as not the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递到主线程
     */
    public static void runInMainThread(Runnable runnable) {
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runInMainThread(runnable);
    }

    /**
     * 投递到主线程，当前任务之后执行
     */
    public static void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 系统样式的 Toast
     */
    public static void showToastBySystem(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(String msg, int duration) {
        // The toast uses the Application context, so it does not depend on any Activity being
        // alive.
        runInMainThread(() -> Toast.makeText(mApplication, msg, duration).show());
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(mApplication, colorResId);
    }

    public static int getScreenWidth() {
        return mApplication.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(int dip) {
        // Adding 0.5 rounds to the nearest pixel. Example: density 2.75 and 10 dp give 27.5 + 0.5
        // = 28.0, which is cast to 28.
        return (int) (dip * mApplication.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDip10() {
        return dip2px(10);
    }

    public static String getAppVersionName() {
        return AppUtils.getVersionName(mApplication);
    }

    public static void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 重启应用：重新打开启动页，关闭当前页面并结束进程
     */
    public static void doRestart(Application application, Activity activity) {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK starts the launcher activity in a fresh task and
            // removes the older activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        }
        activity.finish();
        // Killing the process drops all in-memory state, including the static fields of this
        // class.
        Process.killProcess(Process.myPid());
    }
}
