/*
 * Native-action service that declines every open-action request and forwards update checks and
 * logout to services found in the service layer. Neither forward checks for a missing service, so
 * the APP_MANAGER and USER services must be registered before these methods are called.
 */
package com.bm001.arena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.app.AppManagerService;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.service.layer.na.action.NativeActionTypeEnum;
import com.bm001.arena.service.layer.rn.IActionCallback;
import com.bm001.arena.service.layer.user.UserInfoService;

import java.util.Map;

/**
 * 原生动作服务：版本检查交给应用管理服务，退出登录交给用户服务
 */
@Route(path = RoutePathConfig.BaseApp.native_action_service)
public class NativeActionServiceImpl implements NativeActionService {

    @Override
    public void init(Context context) {
    }

    /**
     * 阿姨分享弹窗是管家金云（/jzj）的页面，投屏页（/nativeAction/Lelink）本应用没有，所以没有投屏要回到，投屏按钮保持隐藏：都不处理
     */
    @Override
    public boolean openAction(NativeActionTypeEnum actionType, Activity activity, Map<String, Object> params, IActionCallback actionCallback) {
        // Returning false for every action type tells the caller the action was not handled here.
        return false;
    }

    /**
     * 在前台页面检查新版本
     */
    @Override
    public void checkAppUpdate() {
        AppManagerService appManagerService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        // The update check runs against whichever activity is in front at call time, not one
        // chosen by the caller.
        appManagerService.checkNewVersion(ArenaBaseActivity.getForegroundActivity());
    }

    @Override
    public void logout() {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // Calls the no-argument logout, so the caller cannot choose whether the current page stays
        // open.
        userInfoService.logout();
    }
}
