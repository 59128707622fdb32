/*
 * Tracks whether the app is in the foreground by counting started activities. The count going from
 * 0 to 1 fires onFront and returning to 0 fires onBack. All other lifecycle callbacks do nothing.
 */
package com.bm001.arena.basis.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录活跃的 Activity，应用进入前台或后台时通知监听
 */
public class ApplicationActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final ApplicationActivityLifecycle instance = new ApplicationActivityLifecycle();

    /**
     * Listeners are stored under a key the caller chooses. Registering the same key again replaces
     * the old listener but keeps its original position in the order.
     */
    private final Map<Object, IAppStatusListener> mAppStatusListeners = new LinkedHashMap<>();
    private int mStartedCount;

    public static ApplicationActivityLifecycle getInstance() {
        return instance;
    }

    public void registerAppStatusListener(Object key, IAppStatusListener appStatusListener) {
        mAppStatusListeners.put(key, appStatusListener);
    }

    public void unRegisterAppStatusListener(Object key, IAppStatusListener appStatusListener) {
        // Removal goes by key only; the listener argument is never compared.
        mAppStatusListeners.remove(key);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the first started activity notifies:
        // 0→1 fires, 1→2 does not. Listeners are iterated from a copy, so they may register or
        // unregister during the loop.
        if (mStartedCount++ == 0) {
            for (IAppStatusListener listener : new ArrayList<>(mAppStatusListeners.values())) {
                listener.onFront(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1→2→1 and onBack does not fire.
        if (--mStartedCount == 0) {
            for (IAppStatusListener listener : new ArrayList<>(mAppStatusListeners.values())) {
                listener.onBack(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
