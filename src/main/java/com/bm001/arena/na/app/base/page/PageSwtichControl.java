/*
 * Singleton that starts the main or login activity from a launch-flow page and finishes the
 * calling activity. The main class comes from a static field, and the login class comes from the
 * app data service.
 */
package com.bm001.arena.na.app.base.page;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;

/**
 * 启动页、主页、登录页之间的切换
 */
public class PageSwtichControl {
    /**
     * Page type codes passed to switchPage.
     */
    public static final int PAGE_SPLASH = 0;
    public static final int PAGE_MAIN = 1;
    public static final int PAGE_LOGIN = 2;

    /**
     * 主页，由应用启动时设置
     */
    public static Class mMainActivityClass;

    private static final PageSwtichControl instance = new PageSwtichControl();

    public static PageSwtichControl getInstance() {
        return instance;
    }

    /**
     * 打开目标页并关闭当前页
     *
     * @param currentPage 当前页类型
     * @param targetPage  目标页类型
     */
    public void switchPage(Activity activity, int currentPage, int targetPage) {
        // Any target other than PAGE_LOGIN, including PAGE_SPLASH, opens the main class; the
        // choice depends on targetPage alone.
        Class targetClass = mMainActivityClass;
        if (targetPage == PAGE_LOGIN) {
            AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
            // Requires the app data service to be registered when the login page is the target.
            targetClass = appDataService.getPageClass(PageClassTypeEnum.LOGIN);
        }
        activity.startActivity(new Intent(activity, targetClass));
        // The caller is finished right after the target starts, so Back does not return to it.
        activity.finish();
    }
}
