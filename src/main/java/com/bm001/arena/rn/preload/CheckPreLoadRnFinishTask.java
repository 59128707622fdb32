/*
 * Defers a task until a module's preloaded root view is marked finished. start() posts the task to
 * the main thread right away when allowed or already finished; otherwise it registers the checker
 * as a marker listener. On each PRE_LOAD_FINISH marker, it checks its own module again through
 * ReactNativePreLoader, and on success it unregisters itself and posts the task.
 */
package com.bm001.arena.rn.preload;

import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

/**
 * 等模块预加载完成（PRE_LOAD_FINISH）后在主线程执行任务；已完成或要求立即执行时直接执行
 */
public class CheckPreLoadRnFinishTask implements RnApplication.CustomMarkerListener {
    private final Runnable mTask;
    private final String mModuleName;

    private CheckPreLoadRnFinishTask(Runnable task, String moduleName) {
        mTask = task;
        mModuleName = moduleName;
    }

    public static CheckPreLoadRnFinishTask start(Runnable task, boolean runNow, String rnModuleName, int newRootViewFlag) {
        // Joins the name and flag into the full module name that the preloader looks up; this
        // overload never shows a progress dialog.
        return start(task, runNow, false, false, RnApplication.getModuleName(rnModuleName, newRootViewFlag));
    }

    public static CheckPreLoadRnFinishTask start(Runnable task, boolean runNow, boolean showProgress, String rnModuleName) {
        return start(task, runNow, showProgress, false, rnModuleName);
    }

    /**
     * @param runNow          立即执行
     * @param showProgress    等待时显示进度框（由任务关闭）
     * @param notSplitRuntime 非分包运行时，没有预加载，立即执行
     * @param moduleName      模块名（含根视图标识）
     */
    public static CheckPreLoadRnFinishTask start(Runnable task, boolean runNow, boolean showProgress, boolean notSplitRuntime, String moduleName) {
        CheckPreLoadRnFinishTask checkTask = new CheckPreLoadRnFinishTask(task, moduleName);
        // The task is created first so that isPreLoadFinish can use its module name.
        if (runNow || notSplitRuntime || checkTask.isPreLoadFinish()) {
            UIUtils.runInMainThread(task);
        } else {
            if (showProgress) {
                MessageManager.showProgressDialog("加载中...");
            }
            // There is no timeout: the listener stays registered until a matching marker arrives
            // or cancle() is called.
            RnApplication.addListener(checkTask);
        }
        return checkTask;
    }

    private boolean isPreLoadFinish() {
        ReactRootViewItem item = ReactNativePreLoader.getReactRootViewItem(mModuleName);
        return item != null && item.mPreLoadFinish;
    }

    @Override
    public void logMarker(CustomReactMarkerConstants name, String tag) {
        // The tag is ignored, so a finish marker for any module triggers a check of this module
        // only.
        if (name == CustomReactMarkerConstants.PRE_LOAD_FINISH && isPreLoadFinish()) {
            // Unregisters before posting, so later markers do not run the task again.
            cancle();
            UIUtils.runInMainThread(mTask);
        }
    }

    /**
     * 不再等待，任务不会执行
     */
    public void cancle() {
        // Only removes the listener; a task already posted to the main thread still runs.
        RnApplication.removeListener(this);
    }
}
