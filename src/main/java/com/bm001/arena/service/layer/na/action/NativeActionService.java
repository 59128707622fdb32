/*
 * Provider contract for native actions. openAction runs one NativeActionTypeEnum action on an
 * Activity with a params map and reports through IActionCallback. checkAppUpdate and logout take
 * no arguments.
 */
package com.bm001.arena.service.layer.na.action;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bm001.arena.service.layer.rn.IActionCallback;

import java.util.Map;

/**
 * 原生动作服务
 */
public interface NativeActionService extends IProvider {
    boolean openAction(NativeActionTypeEnum actionType, Activity activity, Map<String, Object> params, IActionCallback actionCallback);

    void checkAppUpdate();

    void logout();
}
