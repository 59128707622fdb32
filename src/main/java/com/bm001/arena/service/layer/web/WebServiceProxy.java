/*
 * App-level H5 implementation with WebService's requestOpenPage and pageAction, plus initConfig.
 */
package com.bm001.arena.service.layer.web;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * H5 服务的应用层实现
 */
public interface WebServiceProxy extends IProvider {
    void initConfig();

    boolean requestOpenPage(String url, String name, Map<String, Object> params, Activity activity);

    boolean pageAction(String actionType);
}
