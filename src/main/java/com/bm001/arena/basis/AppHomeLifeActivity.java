/*
 * Base home activity whose onCreate looks up the lifecycle monitor service first, then sets the
 * content view, then builds the page.
 */
package com.bm001.arena.basis;

import android.os.Bundle;

import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;

/**
 * 应用首页：创建时设置页面布局，再初始化页面
 */
public abstract class AppHomeLifeActivity extends ArenaBaseActivity {
    /**
     * 应用生命周期监控服务，未注册时为 null
     */
    protected AppLifeMonitorService mAppLifeMonitorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the layout is set, so overrides of setContentViewByInit and initPage
        // can already use the service.
        mAppLifeMonitorService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        setContentViewByInit();
        initPage();
    }

    protected abstract int getCustomLoyout();

    /**
     * 设置页面布局，默认使用 getCustomLoyout
     */
    protected void setContentViewByInit() {
        setContentView(getCustomLoyout());
    }

    protected abstract void initPage();
}
