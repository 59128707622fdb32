/*
 * Keeps the parsed subpackage router config in a static list, filled either from the DB cache or
 * from a config string passed in.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.subpackage.SubpackageMouduleRouterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 子包模块的路由配置，由 RN 端下发并缓存
 */
public class RnVersionRouteHelper {
    //为 null 时还没有读取缓存
    public static List<SubpackageMouduleRouterConfig> mSubpackageMouduleRouterConfigs;

    /**
     * 读取缓存的路由配置后执行
     */
    public static void subpackageMouduleRouterConfig(Runnable runnable) {
        // The cache is read and parsed synchronously, before the runnable runs.
        String config = CacheApplication.getInstance().loadSingleDBCache("subpackageMouduleRouterConfig", String.class);
        refreshConfig(config);
        runnable.run();
    }

    /**
     * 用 RN 端下发的配置（json 数组）替换当前配置
     */
    public static void refreshConfig(String config) {
        // Empty or null input gives an empty list instead of null, which marks the config as
        // already read.
        mSubpackageMouduleRouterConfigs = TextUtils.isEmpty(config) ? new ArrayList<>() : JSON.parseArray(config, SubpackageMouduleRouterConfig.class);
    }
}
