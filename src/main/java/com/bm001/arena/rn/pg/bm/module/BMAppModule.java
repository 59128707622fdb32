/*
 * Exposes app-level queries and actions to JS under the module name BMRNKitApp. These cover
 * network status with optional change monitoring, status bar color, the update check, version and
 * channel lookup, and keep-screen-on. Network monitoring keeps one NetworkStatusCallback at a time
 * in a field: a new request disables the one before it, and tearing down the bridge disables the
 * current one. Change events reach JS as netMonitorCallback through the RN service's
 * ReactInstanceManager.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.NetType;
import com.bm001.arena.android.config.net.NetworkStatusCallback;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * app相关模块
 */

public class BMAppModule extends BMReactContextBaseJavaModule {

    private static final String TAG = "BMRNKitApp";

    // 网络状态回调
    private NetworkStatusCallback mNetworkStatusCallback;

    public BMAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (null != mNetworkStatusCallback) {
            // The callback is only switched off through setEnable(false), and no unregister call
            // is made here.
            mNetworkStatusCallback.setEnable(false);
        }
    }

    @ReactMethod
    public void getNetConfig(ReadableMap paramsMap, Callback callback) {
        Activity activity = getCurrentActivity();
        // Without an Activity the callback is never invoked, so JS waiting on it gets no reply and
        // no monitor is set up.
        if (activity == null) {
            return;
        }
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("isNet", ConfigConstant.getInstance().mIsNet);
        resultMap.putString("netType", ConfigConstant.getInstance().mNetType.name());
        // The current status is answered before any monitoring starts, so JS gets one immediate
        // reply even when needMonitor is true.
        successCallback(callback, resultMap);

        boolean needMonitor = false;
        // needMonitor is optional and defaults to false, and the hasKey check keeps getBoolean
        // away from a missing key.
        if(paramsMap.hasKey("needMonitor")){
            needMonitor = paramsMap.getBoolean("needMonitor");
        }
        if (needMonitor) {
            if (null != mNetworkStatusCallback) {
                // Only one monitor stays active. Calling twice with needMonitor true disables the
                // first callback, so each change is not emitted twice.
                mNetworkStatusCallback.setEnable(false);
            }
            mNetworkStatusCallback = new NetworkStatusCallback() {

                @Override
                public boolean isSingleUse() {
                    return false;
                }

                @Override
                public void networkChange(boolean isNet, NetType netType) {
                    RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    // Events are sent only while an RN page runs; otherwise the change is dropped,
                    // not queued.
                    if (rnService != null && rnService.isRunRNPage()) {
                        // 发送rn event
                        ReactInstanceManager reactInstanceManager = rnService.getReactNativeObject(ReactInstanceManager.class);
                        if (reactInstanceManager != null) {
                            WritableMap params = Arguments.createMap();
                            params.putBoolean("isNet", isNet);
                            // The keys isNet and netType match those of the immediate reply, so JS
                            // can handle both the same way.
                            params.putString("netType", netType.name());
                            reactInstanceManager.getCurrentReactContext()
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("netMonitorCallback", params);
                        }
                    }
                }
            };
            ConfigConstant.getInstance().registerNetworkStatusCallback(mNetworkStatusCallback);
        }
    }

    @ReactMethod
    public void setTitleBarBgColor(ReadableMap paramsMap, Callback callback) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (paramsMap.hasKey("color")) {
            String color = paramsMap.getString("color");
            // At least 7 characters are required, so "#FF0000" passes while "#F00" is skipped.
            // Color.parseColor still throws on other malformed values, and the callback is not
            // invoked on any path.
            if (!TextUtils.isEmpty(color) && color.length() >= 7) {
                // The status bar is changed on the main thread, because React methods are called
                // on the native modules thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        StatusBarCompat.setStatusBarColor(activity, Color.parseColor(color), true);
                    }
                });
            }
        }
    }

    @ReactMethod
    public void appUpdate() {
        NativeActionService nativeActionService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);
        // Nothing happens when the native action service is not registered.
        if(nativeActionService != null){
            nativeActionService.checkAppUpdate();
        }
    }

    @ReactMethod
    public void getVersion(ReadableMap paramsMap, Callback callback) {
        Log.i(TAG,"BMRNKitApp-getVersion");
        // Node-style callback: null comes first for no error, then the version name.
        callback.invoke(null, AppUtils.getVersionName(getReactApplicationContext()));
    }

    @ReactMethod
    public void getUmengChannel(ReadableMap paramsMap, Callback callback) {
        successCallback(callback, "value", AppUtils.getUmengChannel());
    }

    @ReactMethod
    public void setKeepScreenOn(ReadableMap paramsMap, Callback callback) {
        // false is given as the default value, so a call without the key asks for the flag to be
        // off.
        boolean keepScreenOn = getParamValue(paramsMap, ReadableType.Boolean, "keepScreenOn", false).booleanValue();
        RNService rnService = getRnService();
        if (rnService != null) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("keepScreenOn", keepScreenOn);
            // The action runs later on the main thread, so success is reported before it takes
            // effect. With no RN service the callback is never called.
            UIUtils.runInMainThread(() -> rnService.doAction(RNActionTypeEnum.SET_KEEP_SCREEN_ON, getActivity(), params, null));
            successCallback(callback, "设置屏幕常量成功");
        }
    }

    @Override
    public String getName() {
        // TAG doubles as the JS module name.
        return TAG;
    }

}
