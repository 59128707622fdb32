package com.bm001.arena;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.util.UIUtils;

/**
 * 基础模块初始化：上下文、路由、服务层
 */
public class ArenaBasisApplication {
    private static final ArenaBasisApplication instance = new ArenaBasisApplication();

    public static ArenaBasisApplication getInstance() {
        return instance;
    }

    public void init(Application application) {
        UIUtils.init(application);
        ARouter.init(application);
        ServiceLayerManager.getInstance().init();
    }
}
