package com.bm001.arena.service.layer.na;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 消息推送服务
 */
public interface MessageService extends IProvider {
    void preInit(Application application);

    void initConfig(Application application, boolean isMainProcess);

    void initUmeng();
}
