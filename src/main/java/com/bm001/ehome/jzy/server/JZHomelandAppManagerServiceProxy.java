/*
 * Runs the app's update checks for the service layer by delegating to AppManager. checkNewVersion
 * picks a flow by build type. The custom-shell build updates its APK and then checks for RN bundle
 * updates, while the standard app calls AppManager.update with two follow-up runnables. quickApp
 * forwards to AppManager, and the init and debug-check methods do nothing.
 */
package com.bm001.ehome.jzy.server;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.service.layer.app.AppManagerProxyService;

@Route(path = RoutePathConfig.JZHomeland.app_manager)
public class JZHomelandAppManagerServiceProxy implements AppManagerProxyService {

    /**
     * 初始化
     * @param context
     */
    @Override
    public void init(Context context) {
    }

    /**
     * 检测更新
     * @param activity
     */
    @Override
    public void checkNewVersion(final Activity activity) {
        // The custom-shell test comes first, so a build that is both a custom shell and the
        // standard app only takes the custom-shell branch. If neither check holds, no update check
        // runs at all.
        if (ConfigConstant.isJZHomelandCustomShell()) {
            AppManager.getInstance().updateJZJCustomShellAPK(activity, false, null, new Runnable() {
                @Override
                public void run() {
                    //manager检测
                    AppManager.getInstance().checkRNUpdateInfo(activity);
                }
            });
        } else  if (ConfigConstant.getInstance().isJZHomelandApp()) {
            // Of the two runnables passed to AppManager.update, only the second goes on to the RN
            // update check. Both call configOtherMotion, which has an empty body.
            AppManager.getInstance().update(activity,
                    new Runnable() {
                        @Override
                        public void run() {
                            //other motion
                            configOtherMotion();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            //false motion
                            configOtherMotion();
                            //manager检测
                            AppManager.getInstance().checkRNUpdateInfo(activity);
                        }
                    });
        }
    }

    /**
     * 检测debug新版本
     * @param activity
     */
    @Override
    public void checkNewDebugVersion(Activity activity) {

    }

    /**
     * 快速更新app
     */
    @Override
    public void quickApp() {
        AppManager.getInstance().quickApp();
    }

    //--------------------------------------private---------------------------------------------

    private void configOtherMotion() {
    }
}
