/*
 * Exposes user information and logout to React Native under the name BMRNKitUser. Both methods
 * look up a service from ServiceLayerManager by ServiceTypeEnum and act only when that service is
 * present.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.util.Log;

import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class BMUserModule extends BMReactContextBaseJavaModule {

    private static final String TAG = "BMRNKitUser";

    public BMUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 获取用户信息
     *
     * @param options
     * @param callback
     */
    @ReactMethod
    public void getUserInfo(ReadableMap options, final Callback callback) {
        // When no USER service is registered, the method returns without invoking the callback.
        UserInfoService infoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (infoService != null) {
            IUserInfoStandard userData = infoService.getUserInfo();
            // Starts from an empty map, so null user data still yields an empty result instead of
            // null.
            WritableMap writableMap = Arguments.createMap();

            if (userData != null) {
                // Replaces the empty map with the user data converted field by field through
                // convertData.
                writableMap = convertData(WritableMap.class, userData);
            }
            callback.invoke(null, writableMap);
        }
    }

    /**
     * 退出登录
     *
     * @param options
     * @param callback
     */
    @ReactMethod
    public void logout(ReadableMap options, final Callback callback) {
        Log.i(TAG, "BMRNKitUser-logout");
        // Errors from the lookup or from logout are printed and swallowed, and the callback is
        // never invoked here.
        try {
            NativeActionService nativeActionService =
                    ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);
            if(nativeActionService!=null){
                nativeActionService.logout();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
