/*
 * Base RN page whose onCreate reads page parameters before super.onCreate, lets a subclass check
 * the RN environment, and then builds the delegate. Resume, pause, destroy and activity results
 * are forwarded to the delegate, each behind a null check, because no delegate is created when the
 * check returns true and the page is finishing.
 */
package com.bm001.arena.rn.preload;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bm001.arena.rn.RnApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

/**
 * 使用预加载根视图的 RN 页面：先读页面参数（onCreateBefore），检查 RN 环境，再由代理创建页面内容
 */
public abstract class PreLoadReactActivity extends FragmentActivity {
    protected PreLoadReactActivityDelegate mDelegate;

    protected abstract String getMainComponentName();

    protected abstract PreLoadReactActivityDelegate createReactActivityDelegate();

    /**
     * 在创建代理之前执行，读取页面参数
     */
    protected void onCreateBefore(Bundle savedInstanceState) {
    }

    /**
     * 检查 RN 环境，返回 true 表示环境不完整，已交给启动流程处理
     */
    protected boolean checkRNEnvComplete() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so an override runs before the activity's own creation
        // steps.
        onCreateBefore(savedInstanceState);
        super.onCreate(savedInstanceState);
        //环境不完整且页面已关闭（重新走启动页）时不再创建
        if (checkRNEnvComplete() && isFinishing()) {
            return;
        }
        mDelegate = createReactActivityDelegate();
        mDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDelegate != null) {
            mDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate's destroy runs after the activity's own destroy.
        super.onDestroy();
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected ReactNativeHost getReactNativeHost() {
        // Uses the application's host, the same one the delegate uses.
        return RnApplication.getInstance().getReactNativeHost();
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }
}
