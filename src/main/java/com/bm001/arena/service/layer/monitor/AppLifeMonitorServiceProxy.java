/*
 * App-level hook for page pre-checks. ifCanCheckPreShowPage and checkPreShowPage both take the
 * PageTypeEnum being opened.
 */
package com.bm001.arena.service.layer.monitor;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用生命周期监控的应用层实现
 */
public interface AppLifeMonitorServiceProxy extends IProvider {
    boolean checkPreShowPage(PageTypeEnum pageTypeEnum);

    boolean ifCanCheckPreShowPage(PageTypeEnum pageTypeEnum);
}
