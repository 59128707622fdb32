/*
 * Base class for the RN bridge modules. It looks up the RN service lazily and routes data
 * conversion, success and error callbacks, native-to-JS events and generic actions through it, and
 * it works out which Activity to pass along. At construction it registers an activity-result
 * listener that hands one result to a pending CustomActivityResult and then drops it. Subclasses
 * therefore set mCustomActivityResult before they start an activity for a result. The
 * service-backed helpers do nothing, or return null, when no RN service is registered.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RN module基类，封装RNService的调用与回调
 */
public abstract class BMReactContextBaseJavaModule extends ReactContextBaseJavaModule {

    /**
     * Kept so getActivity can ask the React context for the current Activity.
     */
    protected ReactApplicationContext mReactApplicationContext;

    //自定义activity结果回调，只回调一次
    protected CustomActivityResult mCustomActivityResult;

    //activity回调监听
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // The pending handler is read and cleared under this lock before it is invoked. Each
            // handler therefore fires at most once, and a new handler set during onActivityResult
            // is not wiped out afterwards.
            synchronized (mActivityEventListener) {
                if (mCustomActivityResult != null) {
                    CustomActivityResult pendingResult = mCustomActivityResult;
                    mCustomActivityResult = null;
                    pendingResult.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    };

    public BMReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;

        // Registered once per module instance and not removed in this class.
        reactContext.addActivityEventListener(mActivityEventListener);
    }


    /**
     * ====================================================================
     * ================================ 工具方法 =============================
     * ====================================================================
     */
    private RNService mRnService;

    /**
     * 获取RnService实例
     *
     * @return
     */
    protected RNService getRnService() {
        // Only a non-null result is cached. While the service is missing, each call queries again,
        // so a service registered later is still found.
        if (mRnService == null) {
            mRnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        }
        return mRnService;
    }


    /**
     * 通过RNService将数据转换为指定类型
     *
     * @param t
     * @param data
     * @return
     */
    protected <T> T convertData(Class<T> t, Object data) {
        // Returns null when the RN service is unavailable, so callers must null-check the result,
        // as the config handlers do.
        if (getRnService() != null) {
            return getRnService().convertData(t, data);
        }
        return null;
    }

    /**
     * The error and success helpers differ only in the leading flag passed to the service, true
     * here and false in successCallback.
     */
    protected void errorCallback(Callback callback, Object data) {
        if (getRnService() != null) {
            getRnService().callback(true, callback, data);
        }
    }

    /**
     * Wraps one string pair in a map, so errorCallback(cb, "error", "bad") sends {"error":"bad"}
     * as the error payload.
     */
    protected void errorCallback(Callback callback, String key, String value) {
        if (getRnService() != null) {
            WritableMap map = Arguments.createMap();
            map.putString(key, value);
            getRnService().callback(true, callback, map);
        }
    }

    protected void successCallback(Callback callback, Object data) {
        if (getRnService() != null) {
            getRnService().callback(false, callback, data);
        }
    }

    protected void successCallback(Callback callback, String key, String value) {
        if (getRnService() != null) {
            WritableMap map = Arguments.createMap();
            map.putString(key, value);
            getRnService().callback(false, callback, map);
        }
    }

    /**
     * The list must be non-null because the loop dereferences it. For example, key "ids" with
     * ["a","b"] sends {"ids":["a","b"]}.
     */
    protected void successCallback(Callback callback, String key, List<String> list) {
        if (getRnService() != null) {
            WritableMap map = Arguments.createMap();
            WritableArray array = Arguments.createArray();
            for (String s : list) {
                array.pushString(s);
            }
            map.putArray(key, array);
            getRnService().callback(false, callback, map);
        }
    }

    protected Activity getActivity() {
        // The React context can report no current activity. The fallback takes the foreground
        // activity only when its class is exactly the registered RN page class, so subclasses do
        // not match. Otherwise null is returned.
        Activity currentActivity = mReactApplicationContext.getCurrentActivity();

        //currentActivity为空时，若前台页面是RN页面则使用前台页面
        if (currentActivity == null) {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            if (foregroundActivity != null) {
                AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if (appDataService != null) {
                    Class pageClass = appDataService.getPageClass(PageClassTypeEnum.RN);
                    if (foregroundActivity.getClass() == pageClass){
                        currentActivity = foregroundActivity;
                    }
                }
            }
        }

        return currentActivity;
    }

    /**
     * The event name and payload travel in a two-entry map under "eventName" and "param". No
     * activity or callback is passed.
     */
    protected void nativeCallRn(String eventName, Object param) {
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            Map<String, Object> actionParams = new HashMap<>(2);
            actionParams.put("eventName", eventName);
            actionParams.put("param", param);
            rnService.doAction(RNActionTypeEnum.NATIVE_CALL_RN, actionParams);
        }
    }

    /**
     * rn runtime自带的服务
     *
     * @param actionTypeEnum
     * @param params
     */
    protected void requestRNServiceAction(RNActionTypeEnum actionTypeEnum, Map<String, Object> params) {
        // Fire-and-forget: the callback is null and getActivity may also yield null.
        RNService rnService = getRnService();
        if (rnService != null) {
            rnService.doAction(actionTypeEnum, getActivity(), params, null);
        }
    }


    /**
     * 得到传递参数过来的数据，类型不符时返回默认值
     *
     * @param params
     * @param type
     * @param key
     * @param defaultValue
     * @return
     */
    protected <T> T getParamValue(ReadableMap params, ReadableType type, String key, T defaultValue) {
        // Returns the value only when the key exists and its JS type equals the requested type.
        // Number is read with getInt and boxed as Integer, and Map, Array and Null always give the
        // default. Because of erasure the casts are unchecked, so a mismatched T fails at the
        // caller, outside this try. For example, type Boolean with "show":"yes" returns the
        // default, since String does not equal Boolean.
        try {
            if (params.hasKey(key) && params.getType(key) == type) {
                switch (type) {
                    case String:
                        defaultValue = (T) params.getString(key);
                        break;
                    case Number:
                        defaultValue = (T) ((Integer) params.getInt(key));
                        break;
                    case Boolean:
                        defaultValue = (T) ((Boolean) params.getBoolean(key));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }


}
