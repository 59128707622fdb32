/*
 * Maps each service kind to its ARouter path from RoutePathConfig.
 * ServiceLayerManager.queryService builds the route from that path.
 */
package com.bm001.arena.service.layer;

import com.bm001.arena.android.config.RoutePathConfig;

/**
 * 服务类型，每种服务对应一个路由地址
 */
public enum ServiceTypeEnum {
    RN(RoutePathConfig.RN.rn_service),
    USER(RoutePathConfig.BaseApp.user_info_service),
    WEB(RoutePathConfig.H5.web_service),
    MESSAGE(RoutePathConfig.Message.message_service),
    APP_DATA(RoutePathConfig.BaseApp.app_data_service),
    APP_LIFE_MONITOR(RoutePathConfig.BaseApp.app_life_monitor_service),
    APP_MANAGER(RoutePathConfig.BaseApp.app_manager),
    APP_ROUTE(RoutePathConfig.JZJ.app_route_service),
    EVENT_POOL(RoutePathConfig.BaseApp.event_pool_service),
    NATIVE_ACTION(RoutePathConfig.BaseApp.native_action_service);

    /**
     * This is the route string handed to ARouter, so two constants that share a path would resolve
     * to the same provider.
     */
    public final String path;

    ServiceTypeEnum(String path) {
        this.path = path;
    }
}
