// Stand-in for React Native (ReactInstanceManager): the real engine runs JS through native
// libraries that a JVM cannot load. It builds the React context and its native modules, checks
// that the chosen bundle can be read, and runs no JS.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mBundleAssetName;
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    // Developer support is never on here, so the dev menu has nothing to show.
    private final DevSupportManager mDevSupportManager = () -> {
    };
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;
    private boolean mHasStartedCreatingInitialContext;
    private ReactContext mCurrentReactContext;
    private CatalystInstanceImpl mCatalystInstance;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mApplication = builder.mApplication;
        mPackages = new ArrayList<>(builder.mPackages);
        mJSBundleFile = builder.mJSBundleFile;
        mBundleAssetName = builder.mBundleAssetName;
        mNativeModuleCallExceptionHandler = builder.mNativeModuleCallExceptionHandler;
        mLifecycleState = builder.mInitialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Builds the context on the main looper, after the current task. */
    public void createReactContextInBackground() {
        // This has no guard against a second call: once a context exists, the posted
        // createReactContext returns at its first check. React Native asserts that this method is
        // called only for the first creation and points repeat calls to
        // recreateReactContextInBackground.
        mHasStartedCreatingInitialContext = true;
        new Handler(Looper.getMainLooper()).post(this::createReactContext);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /** Null until the bundle has been loaded, and after destroy(). */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            // This only records the state, so the React context never hears of the pause. React
            // Native also calls the context's onHostPause here, so its lifecycle listeners are
            // told.
            mLifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Tears down the context and its modules. */
    public void destroy() {
        mHasStartedCreatingInitialContext = false;
        mAttachedRootViews.clear();
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCatalystInstance.destroy();
            mCurrentReactContext = null;
            mCatalystInstance = null;
        }
    }

    void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            attachRootViewToInstance(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        if (mAttachedRootViews.remove(rootView) && mCurrentReactContext != null) {
            mCurrentReactContext.getNativeModule(UIManagerModule.class).removeRootView(rootView);
        }
    }

    private void attachRootViewToInstance(ReactRootView rootView) {
        rootView.setId(mCurrentReactContext.getNativeModule(UIManagerModule.class).addRootView(rootView));
        ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, rootView.getJSModuleName());
    }

    private void createReactContext() {
        if (!mHasStartedCreatingInitialContext || mCurrentReactContext != null) {
            return;
        }
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_START);
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // A later module with the same name silently replaces the earlier one in the map.
                // React Native throws an IllegalStateException on such a clash unless the new
                // module declares that it may override the existing one.
                nativeModules.put(module.getName(), module);
            }
            // Made as on a device; with no JS running, no view is ever asked of them.
            reactPackage.createViewManagers(context);
        }
        UIManagerModule uiManager = new UIManagerModule(context);
        nativeModules.put(uiManager.getName(), uiManager);
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(nativeModules);

        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START);
        try {
            if (mJSBundleFile != null) {
                catalystInstance.loadScriptFromFile(mJSBundleFile, mJSBundleFile, false);
            } else {
                catalystInstance.loadScriptFromAssets(mApplication.getAssets(), "assets://" + mBundleAssetName, false);
            }
        } catch (RuntimeException e) {
            // As in a release build: the handler set on the builder hears of it, or it is thrown.
            if (mNativeModuleCallExceptionHandler == null) {
                throw e;
            }
            mNativeModuleCallExceptionHandler.handleException(e);
            return;
        }
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END);

        context.initializeWithInstance(catalystInstance);
        mCatalystInstance = catalystInstance;
        mCurrentReactContext = context;
        if (mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        ReactMarker.logMarker(ReactMarkerConstants.CREATE_REACT_CONTEXT_END);
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(context);
        }
        for (ReactRootView rootView : new ArrayList<>(mAttachedRootViews)) {
            attachRootViewToInstance(rootView);
        }
    }
}
