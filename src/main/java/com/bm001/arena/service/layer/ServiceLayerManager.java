/*
 * A singleton that looks up ARouter-provided services. Each ServiceTypeEnum carries a route path,
 * and queryService navigates to it and casts the provider to the type the caller assigns. init
 * must run after routing is set up, and it caches the web service in mWebService.
 */
package com.bm001.arena.service.layer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.service.layer.web.WebService;

/**
 * 服务层管理：按类型查询路由注册的服务，未注册时返回 null
 */
public class ServiceLayerManager {
    private static final ServiceLayerManager instance = new ServiceLayerManager();

    /**
     * 页面打开时常用的 web 服务，init 之后可直接使用
     */
    public WebService mWebService;

    public static ServiceLayerManager getInstance() {
        return instance;
    }

    /**
     * 路由初始化之后调用
     */
    public void init() {
        mWebService = queryService(ServiceTypeEnum.WEB);
    }

    @SuppressWarnings("unchecked")
    public <T> T queryService(ServiceTypeEnum serviceType) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) ARouter.getInstance().build(serviceType.path).navigation();
    }

    /**
     * 服务的应用层实现：家政之家应用取 /zjHomeland 下的，其他应用取 /jzj 下的
     */
    @SuppressWarnings("unchecked")
    public <T> T queryProxy(String jzHomelandPath, String jzjPath) {
        // The path is chosen at each call by ConfigConstant.isJZHomelandApp, so only one of the
        // two routes is ever navigated.
        return (T) ARouter.getInstance().build(ConfigConstant.isJZHomelandApp() ? jzHomelandPath : jzjPath).navigation();
    }
}
