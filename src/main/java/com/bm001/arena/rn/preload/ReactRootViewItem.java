/*
 * Mutable state for one cached root view, plus the latest state recorded per route name.
 */
package com.bm001.arena.rn.preload;

import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个预加载的 RN 根视图及其状态
 */
public class ReactRootViewItem {
    public ReactRootView mReactRootView;
    //根视图已显示出内容
    public boolean mPreLoadFinish;
    //正挂在某个页面上
    public boolean mInService;
    //首次打开时已重置过路由
    public boolean mShowed;
    public boolean mUsed;
    //路由的最后状态：1-打开，2-渲染完成
    private final Map<String, Integer> mRouteStates = new HashMap<>();

    /**
     * A later state replaces the earlier one for the same route.
     */
    public void addState(int state, String routeName) {
        mRouteStates.put(routeName, state);
    }

    /**
     * 该路由上次打开后没有渲染完成，视为出错
     */
    public boolean checkError(String routeKey) {
        Integer state = mRouteStates.get(routeKey);
        // Only state 1 counts as an error. A route never recorded, or one in state 2, does not.
        return state != null && state == 1;
    }
}
