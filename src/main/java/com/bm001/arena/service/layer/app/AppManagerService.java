/*
 * ARouter provider contract for version checks. Each method takes the Activity the check runs
 * from.
 */
package com.bm001.arena.service.layer.app;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用管理服务：版本更新
 */
public interface AppManagerService extends IProvider {
    void checkNewVersion(Activity activity);

    void checkNewDebugVersion(Activity activity);
}
