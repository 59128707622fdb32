/*
 * Singleton facade for update checks and app exit. Every install-package check funnels into
 * update, which reports "latest" at once by running latestCallback. The variants therefore differ
 * only in what that callback does: a toast, an optional RN micro-app refresh, or nothing. Exit
 * notifies the life-monitor service, closes the foreground task and kills the process, in that
 * order.
 */
package com.bm001.arena.na.app.base.update;

import android.app.Activity;
import android.os.Process;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;

/**
 * 应用更新和退出。本应用没有配置安装包的发布地址，所以检查的结果总是"已是最新版本"；
 * 微应用（RN 包）的更新信息交给 RN 服务
 */
public class AppManager {
    private static final AppManager mAppManager = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return mAppManager;
    }

    /**
     * 用户检查新版本，结果提示给用户
     */
    public void checkAppUpdate() {
        checkAppUpdate(false);
    }

    /**
     * @param includeMicroApp 是否同时检查微应用的更新
     */
    public void checkAppUpdate(boolean includeMicroApp) {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        // The foreground activity is captured once here and reused later for the RN refresh.
        update(activity, null, () -> {
            UIUtils.showToastShort("当前版本已经是最新");
            if (includeMicroApp) {
                checkRNUpdateInfo(activity);
            }
        });
    }

    /**
     * 检查安装包新版本
     *
     * @param newVersionCallback 有新版本并已处理时执行
     * @param latestCallback     已是最新版本时执行
     */
    public void update(Activity activity, Runnable newVersionCallback, Runnable latestCallback) {
        // newVersionCallback is never run. latestCallback must be non-null, since it is called
        // directly.
        latestCallback.run();
    }

    public void updateEhome(Activity activity, Runnable newVersionCallback, Runnable latestCallback) {
        update(activity, newVersionCallback, latestCallback);
    }

    /**
     * @param force 有新版本时是否强制更新
     */
    public void updateJZJCustomShellAPK(Activity activity, boolean force, Runnable newVersionCallback, Runnable latestCallback) {
        update(activity, newVersionCallback, latestCallback);
    }

    /**
     * 检查调试版安装包
     *
     * @param showHint 已是最新时是否提示
     */
    public void updateDebugAPK(Activity activity, boolean showHint) {
        update(activity, null, () -> {
            // With showHint false, a check that finds nothing stays silent.
            if (showHint) {
                UIUtils.showToastShort("当前版本已经是最新");
            }
        });
    }

    /**
     * 让 RN 服务刷新微应用的版本和路由配置
     */
    public void checkRNUpdateInfo(Activity activity) {
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // When no RN service is registered, the refresh is skipped without notice.
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG);
        }
    }

    /**
     * 退出应用：通知应用生命周期监控，关闭所有页面并结束进程
     */
    public void quickApp() {
        AppLifeMonitorService appLifeMonitorService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (appLifeMonitorService != null) {
            // The monitor is told first, while pages and the process still exist.
            appLifeMonitorService.quickApp();
        }
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        if (activity != null) {
            // finishAffinity closes this activity and the ones below it in its task that share its
            // affinity.
            activity.finishAffinity();
        }
        // Killing the process ends whatever finishing the pages left running, including other
        // threads.
        Process.killProcess(Process.myPid());
    }
}
