/*
 * Routed app-manager service that hands both version checks to the app-layer proxy fetched in
 * init. init must run before either check, or mProxy is still null.
 */
package com.bm001.arena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.app.AppManagerProxyService;
import com.bm001.arena.service.layer.app.AppManagerService;

/**
 * 应用管理服务：版本检查交给应用层实现
 */
@Route(path = RoutePathConfig.BaseApp.app_manager)
public class AppManagerServiceImpl implements AppManagerService {
    private AppManagerProxyService mProxy;

    @Override
    public void init(Context context) {
        mProxy = ServiceLayerManager.getInstance().queryProxy(RoutePathConfig.JZHomeland.app_manager, RoutePathConfig.JZJ.app_manager);
    }

    @Override
    public void checkNewVersion(Activity activity) {
        // The activity is passed through unchanged; what the check shows to the user is decided by
        // the proxy.
        mProxy.checkNewVersion(activity);
    }

    @Override
    public void checkNewDebugVersion(Activity activity) {
        mProxy.checkNewDebugVersion(activity);
    }
}
