// Stand-in for React Native's bridge (ReactContext): the real engine runs JS through native
// libraries that a JVM cannot load.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private CatalystInstance mCatalystInstance;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    /** Null until the instance manager has loaded the bundle for this context. */
    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    /** RCTDeviceEventEmitter and RCTEventEmitter: their events go to DeviceEventManagerModule's JS listeners. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (mCatalystInstance == null) {
            throw new IllegalStateException("JS module " + jsInterface.getSimpleName() + " used before the React instance was set up");
        }
        // Every interface but RCTEventEmitter gets the device emitter, unlike React Native, which
        // returns a proxy for the asked JS module.
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast(DeviceEventManagerModule.VIEW_EMITTER);
        }
        return jsInterface.cast(DeviceEventManagerModule.EMITTER);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    /**
     * Only records the activity; React Native also sets the resumed state and notifies lifecycle
     * listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
