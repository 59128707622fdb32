/*
 * Lets the service layer intercept a page before it is shown, keyed on page type.
 * ifCanCheckPreShowPage says which page types this checker handles, and only LOGIN qualifies.
 * checkPreShowPage then intercepts a login request when the last foreground activity already is
 * the login screen, so a repeated login request is blocked rather than opening another login page.
 */
package com.bm001.ehome.jzy.server;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorServiceProxy;
import com.bm001.arena.service.layer.monitor.PageTypeEnum;
import com.bm001.ehome.jzy.page.LoginActivity;

@Route(path = RoutePathConfig.JZHomeland.app_life_monitor_service_proxy)
public class AppLifeMonitorServiceImplProxy implements AppLifeMonitorServiceProxy {

    /**
     * 初始化
     * @param context
     */
    @Override
    public void init(Context context) {
    }

    /**
     * 页面跳转前的检测
     * @param pageTypeEnum
     * @return 返回是否拦截，true表示拦截，false表示不拦截
     */
    @Override
    public boolean checkPreShowPage(PageTypeEnum pageTypeEnum) {
        // Reads the framework's shared static record of the last foreground activity class. It may
        // be null before any activity has been shown, and in that case nothing is intercepted.
        Class pLastActivityClass = ArenaBaseActivity.mLastForegroundActivityClass;
        switch (pageTypeEnum) {
            case LOGIN:
                if(pLastActivityClass != null && pLastActivityClass == LoginActivity.class) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * 是否支持当前页面检测
     * @param pageTypeEnum 页面类型
     * @return
     */
    @Override
    public boolean ifCanCheckPreShowPage(PageTypeEnum pageTypeEnum) {
        // Only LOGIN is reported as checkable, and every other type returns false. This matches
        // checkPreShowPage, which never intercepts any other type.
        switch (pageTypeEnum) {
            case LOGIN:
                return true;
        }

        return false;
    }
}
