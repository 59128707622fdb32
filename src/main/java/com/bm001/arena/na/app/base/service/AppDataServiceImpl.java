/*
 * Implements the app data service by passing page classes, initialisation and data operations to
 * an app-specific proxy, while answering common data queries itself. init must run first, because
 * it looks up the proxy. getData reads the company id and token from the user service when one is
 * registered, and reads the message route configuration from shared preferences.
 */
package com.bm001.arena.na.app.base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataServiceProxy;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.service.layer.data.ICustomAppDataOperationCallback;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.arena.service.layer.na.bean.MessageGotoRouteConfig;
import com.bm001.arena.service.layer.user.UserInfoService;

import java.util.Map;

/**
 * 应用数据服务：页面类和数据操作交给应用层实现，公共数据取自用户服务
 */
@Route(path = RoutePathConfig.BaseApp.app_data_service)
public class AppDataServiceImpl implements AppDataService {
    private AppDataServiceProxy mProxy;

    @Override
    public void init(Context context) {
        // Passes the proxy routes of two apps and keeps whichever proxy ServiceLayerManager
        // returns. initData, getPageClass and operationData all need it.
        mProxy = ServiceLayerManager.getInstance().queryProxy(RoutePathConfig.JZHomeland.app_data_service_proxy, RoutePathConfig.JZJ.app_data_service_proxy);
    }

    @Override
    public void initData() {
        mProxy.initData();
    }

    @Override
    public Class getPageClass(PageClassTypeEnum pageClassType) {
        return mProxy.getPageClass(pageClassType);
    }

    @Override
    public Object getData(AppDataTypeEnum dataType) {
        // The user service is looked up on every call, so a service registered later is picked up.
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        switch (dataType) {
            case COMPANY_ID:
                // Without a user service, falls back to the company id configured in
                // ConfigConstant.
                return userInfoService != null ? userInfoService.getCompanyId() : ConfigConstant.getInstance().mCompanyId;
            case TOKEN:
                // Without a user service there is no token, so null is returned.
                return userInfoService != null ? userInfoService.getToken() : null;
            case MESSAGE_ROUTE_CONFIG:
                // RN 下发后存下的消息跳转路由配置，没有时为 null
                String config = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.MESSAGE_GOTO_ROUTE_CONFIG_DATA, String.class, null);
                // The stored JSON array is parsed into a new list on every call.
                return config == null ? null : JSON.parseArray(config, MessageGotoRouteConfig.class);
        }
        // Any data type not handled above yields null.
        return null;
    }

    @Override
    public boolean operationData(AppDataOperationTypeEnum operationTypeEnum, Map<String, Object> param, ICustomAppDataOperationCallback customAppDataOperationCallback) {
        return mProxy.operationData(operationTypeEnum, param, customAppDataOperationCallback);
    }
}
