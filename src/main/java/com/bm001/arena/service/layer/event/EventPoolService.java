/*
 * Provider contract for a pool of shared event objects keyed by name. registerEvent ties each
 * entry to an owning Activity, and getEvent returns the entry as an Object.
 */
package com.bm001.arena.service.layer.event;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 事件池：按名字取共享事件
 */
public interface EventPoolService extends IProvider {
    Object getEvent(String eventName);

    /**
     * 注册事件，页面销毁时移除
     */
    void registerEvent(Activity owner, String eventName, Object event);
}
