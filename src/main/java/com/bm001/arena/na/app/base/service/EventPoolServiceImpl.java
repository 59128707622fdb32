/*
 * Keeps a name-to-event map that pages fill through registerEvent and senders read through
 * getEvent. Each registration also observes the owning page's lifecycle, so the entry goes away
 * when that page is destroyed. The owner must be a LifecycleOwner, or the cast in registerEvent
 * throws.
 */
package com.bm001.arena.na.app.base.service;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.service.layer.event.EventPoolService;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件池：按名字登记共享事件（EventLiveData），发送方按名字取出事件再发送。
 * 登记时给出的页面销毁后，事件随之注销
 */
@Route(path = RoutePathConfig.BaseApp.event_pool_service)
public class EventPoolServiceImpl implements EventPoolService {
    private final Map<String, Object> mEvents = new HashMap<>();

    @Override
    public void init(Context context) {
    }

    /**
     * 登记事件（如 EventLiveData），同名的旧事件被替换
     *
     * @param owner 事件所属页面（LifecycleOwner）
     */
    @Override
    public void registerEvent(Activity owner, String eventName, Object event) {
        // The entry is stored at once, so a second registration under the same name replaces the
        // earlier one immediately.
        mEvents.put(eventName, event);
        ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, lifecycleEvent) -> {
            if (lifecycleEvent == Lifecycle.Event.ON_DESTROY) {
                // The two-argument remove drops the entry only if it still maps to this event.
                // Example: page A registers "x", then page B replaces it; when A is destroyed, B's
                // event stays in place.
                mEvents.remove(eventName, event);
            }
        });
    }

    /**
     * @return 登记的事件，没有时为 null
     */
    @Override
    public Object getEvent(String eventName) {
        return mEvents.get(eventName);
    }
}
