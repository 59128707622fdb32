/*
 * Eagerly created singleton. Its init hands the Application to the UI helper, the cache, the
 * router and then the service layer, in that fixed order.
 */
package com.bm001.arena;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.util.UIUtils;

/**
 * 基础模块初始化：上下文、缓存、路由、服务层（服务创建时会读缓存）
 */
public class ArenaBasisApplication {
    private static final ArenaBasisApplication instance = new ArenaBasisApplication();

    public static ArenaBasisApplication getInstance() {
        return instance;
    }

    public void init(Application application) {
        UIUtils.init(application);
        // CacheApplication.init returns at once when it is given the same application again, so a
        // repeated call does not reopen the database.
        CacheApplication.getInstance().init(application);
        ARouter.init(application);
        ServiceLayerManager.getInstance().init();
    }
}
