/*
 * Activity delegate that takes its host from RnApplication and sends resume, pause, destroy and
 * activity results to a PreLoadReactDelegate instead of calling the base class versions.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bm001.arena.rn.RnApplication;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

/**
 * PreLoadReactActivity 的代理：使用 RnApplication 的 RN 容器和预加载的根视图
 */
public class PreLoadReactActivityDelegate extends ReactActivityDelegate {
    private final Activity mActivity;
    protected PreLoadReactDelegate mReactDelegate;

    public PreLoadReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        mActivity = activity;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        return RnApplication.getInstance().getReactNativeHost();
    }

    /**
     * This is the only place mReactDelegate is set; until it is called, every lifecycle forward
     * below does nothing.
     */
    protected PreLoadReactDelegate createReactDelegate() {
        mReactDelegate = new PreLoadReactDelegate(mActivity, getReactNativeHost());
        return mReactDelegate;
    }

    //重写以便同包的页面调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (mReactDelegate != null) {
            mReactDelegate.onHostResume();
        }
    }

    @Override
    protected void onPause() {
        if (mReactDelegate != null) {
            mReactDelegate.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mReactDelegate != null) {
            mReactDelegate.onHostDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactDelegate != null) {
            mReactDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }
}
