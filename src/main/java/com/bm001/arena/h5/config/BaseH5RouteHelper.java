/*
 * Maps names to H5 page addresses; getH5Route returns null for an unknown name.
 */
package com.bm001.arena.h5.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称保存 H5 页面地址，子类设置默认值，服务器下发的配置覆盖默认值
 */
public abstract class BaseH5RouteHelper {
    protected final Map<String, String> mH5RouteConfig = new HashMap<>();

    protected void readH5RouteConfig(List<H5RouteConfig> h5RouteConfigs) {
        // Later entries win: if two configs are both named "home", the second route is kept.
        for (H5RouteConfig h5RouteConfig : h5RouteConfigs) {
            mH5RouteConfig.put(h5RouteConfig.name, h5RouteConfig.route);
        }
    }

    public String getH5Route(String name) {
        return mH5RouteConfig.get(name);
    }
}
