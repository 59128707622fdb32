// Stand-in for React Native (ReactActivityDelegate): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactDelegate mReactDelegate;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    /** The host of the application, which must be a ReactApplication. */
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    /** Shows a root view that runs appKey as the activity's content. */
    protected void loadApp(String appKey) {
        mReactDelegate = new ReactDelegate(mActivity, getReactNativeHost(), appKey, getLaunchOptions());
        mReactDelegate.loadApp();
        mActivity.setContentView(mReactDelegate.getReactRootView());
    }

    protected void onResume() {
        // With no main component, no ReactDelegate exists, so lifecycle calls do nothing here;
        // React Native makes its ReactDelegate in onCreate whatever the component.
        if (mReactDelegate != null) {
            mReactDelegate.onHostResume();
        }
    }

    protected void onPause() {
        if (mReactDelegate != null) {
            mReactDelegate.onHostPause();
        }
    }

    protected void onDestroy() {
        if (mReactDelegate != null) {
            mReactDelegate.onHostDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactDelegate != null) {
            mReactDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }
}
