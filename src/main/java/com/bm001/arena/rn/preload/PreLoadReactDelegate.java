/*
 * Attaches an already preloaded root view to a page and forwards the page's resume, pause and
 * activity results to the shared RN instance when one exists. On destroy it posts an
 * RNHostDestroyEventMessage with the public route, module and flag fields, which callers set after
 * construction. getReactRootView returns null until loadApp succeeds.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.manager.RNHostDestroyEventMessage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

import org.greenrobot.eventbus.EventBus;

/**
 * 把预加载的根视图交给页面，并把页面生命周期转给 RN 实例；页面关闭时通知容器释放根视图
 */
public class PreLoadReactDelegate {
    //页面关闭时通知用：路由、模块、根视图标识
    public String mRouteKey;
    public String mRnModuleName;
    public int mNewRootViewFlag;

    private final Activity mActivity;
    private final ReactNativeHost mReactNativeHost;
    private ReactRootView mReactRootView;

    public PreLoadReactDelegate(Activity activity, ReactNativeHost reactNativeHost) {
        mActivity = activity;
        mReactNativeHost = reactNativeHost;
    }

    /**
     * 取出预加载好的根视图，没有时抛出异常
     */
    public void loadApp(String appKey, int newRootViewFlag) {
        // The lookup key joins appKey and the flag, the same form that CheckPreLoadRnFinishTask
        // waits on.
        String moduleName = RnApplication.getModuleName(appKey, newRootViewFlag);
        mReactRootView = ReactNativePreLoader.getReactRootView(moduleName);
        if (mReactRootView == null) {
            throw new IllegalStateException("没有预加载的根视图-" + moduleName);
        }
        ((MutableContextWrapper) mReactRootView.getContext()).setBaseContext(mActivity);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public void onHostResume() {
        // Skipped when the host has no instance yet, so resuming does not create one.
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onHostResume(mActivity);
        }
    }

    public void onHostPause() {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onHostDestroy() {
        // Posted even if loadApp failed or the fields were never set; receivers get whatever
        // values are present, including nulls and 0.
        RNHostDestroyEventMessage message = new RNHostDestroyEventMessage();
        message.routeKey = mRouteKey;
        message.rnModuleName = mRnModuleName;
        message.newRootViewFlag = mNewRootViewFlag;
        EventBus.getDefault().post(message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactNativeHost.hasInstance()) {
            mReactNativeHost.getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }
}
