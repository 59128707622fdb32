package com.bm001.arena.service.layer.event;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 事件池：按名字取共享事件
 */
public interface EventPoolService extends IProvider {
    Object getEvent(String eventName);
}
