/*
 * Forwards app-level lifecycle signals to the RN service and asks the app-layer proxy whether a
 * page may be shown. init must run before checkPreShowPage, because that method reads the proxy
 * stored by init. The RN service, by contrast, is looked up again on every signal, so it may
 * become available after init.
 */
package com.bm001.arena.na.app.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorServiceProxy;
import com.bm001.arena.service.layer.monitor.IAppLifeMonitorCallbackProvider;
import com.bm001.arena.service.layer.monitor.PageTypeEnum;

/**
 * 应用生命周期监控：页面打开前由应用层检查，应用动作转给 RN 服务
 */
@Route(path = RoutePathConfig.BaseApp.app_life_monitor_service)
public class AppLifeMonitorServiceImpl implements AppLifeMonitorService {
    private AppLifeMonitorServiceProxy mProxy;

    @Override
    public void init(Context context) {
        // The proxy is fetched from the service layer by two route paths. Until this runs, mProxy
        // is null.
        mProxy = ServiceLayerManager.getInstance().queryProxy(RoutePathConfig.JZHomeland.app_life_monitor_service_proxy, RoutePathConfig.JZJ.app_life_monitor_service_proxy);
    }

    @Override
    public void appInAction() {
        // The RN service is used through its callback-provider interface. When none is registered,
        // the signal is dropped without notice.
        IAppLifeMonitorCallbackProvider provider = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (provider != null) {
            provider.appInAction();
        }
    }

    @Override
    public boolean checkPreShowPage(PageTypeEnum pageType) {
        // Short-circuits: when the proxy reports it cannot check this page type, the result is
        // false and the proxy's checkPreShowPage is never called.
        return mProxy.ifCanCheckPreShowPage(pageType) && mProxy.checkPreShowPage(pageType);
    }

    @Override
    public void quickApp() {
        IAppLifeMonitorCallbackProvider provider = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (provider != null) {
            provider.quickApp();
        }
    }
}
