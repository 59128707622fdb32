/*
 * Provider contract for in-app navigation; routeSkip takes the request kind and its data map.
 */
package com.bm001.arena.service.layer.na.route;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 应用内跳转服务
 */
public interface AppRouteService extends IProvider {
    boolean routeSkip(AppRouteOperationTypeEnum appRouteOperationTypeEnum, Map<String, Object> data);
}
