/*
 * Provider contract that is told about user activity and quickApp, and is asked before a page is
 * shown whether to skip it.
 */
package com.bm001.arena.service.layer.monitor;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用生命周期监控
 */
public interface AppLifeMonitorService extends IProvider {
    void appInAction();

    /**
     * @return true 时不再打开该页面
     */
    boolean checkPreShowPage(PageTypeEnum pageType);

    void quickApp();
}
