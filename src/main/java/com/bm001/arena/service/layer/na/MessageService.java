/*
 * Provider contract for push messaging. preInit and initConfig take the Application, and
 * initConfig also takes whether this is the main process. initUmeng takes no arguments, and
 * routeSkip handles a route request kind with its data map.
 */
package com.bm001.arena.service.layer.na;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bm001.arena.service.layer.na.route.AppRouteOperationTypeEnum;

import java.util.Map;

/**
 * 消息推送服务
 */
public interface MessageService extends IProvider {
    void preInit(Application application);

    void initConfig(Application application, boolean isMainProcess);

    void initUmeng();

    /**
     * 处理跳转请求（如 PUSH_MESSAGE），已处理时返回 true
     */
    boolean routeSkip(AppRouteOperationTypeEnum appRouteOperationTypeEnum, Map<String, Object> data);
}
