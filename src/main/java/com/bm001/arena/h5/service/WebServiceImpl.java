/*
 * Router-registered H5 service that forwards each call to a proxy from the service layer. init
 * must run first, because it fetches the proxy and initializes its config, and the other two
 * methods dereference mProxy directly.
 */
package com.bm001.arena.h5.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.service.layer.web.WebServiceProxy;

import java.util.Map;

/**
 * H5 服务：交给应用层实现，创建时初始化其配置
 */
@Route(path = RoutePathConfig.H5.web_service)
public class WebServiceImpl implements WebService {
    private WebServiceProxy mProxy;

    @Override
    public void init(Context context) {
        // queryProxy receives two candidate proxy paths; ServiceLayerManager decides how to pick
        // between them.
        mProxy = ServiceLayerManager.getInstance().queryProxy(RoutePathConfig.JZHomeland.web_service_proxy, RoutePathConfig.JZJ.web_service_proxy);
        mProxy.initConfig();
    }

    @Override
    public boolean requestOpenPage(String url, String name, Map<String, Object> params, Activity activity) {
        return mProxy.requestOpenPage(url, name, params, activity);
    }

    @Override
    public boolean pageAction(String actionType) {
        return mProxy.pageAction(actionType);
    }
}
