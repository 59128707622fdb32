/*
 * Implements RNService, registered with ARouter at the RN service path, and hands each call to
 * RnApplication, RNBootManage, RNOpenPageHandler or RNLifecycleMonitoring. Page-open requests
 * first pass through the registered interceptors. doAction dispatches on the action type and reads
 * its inputs from the params map under fixed keys. convertData first serializes any input to a
 * JSON string, then parses that string into the requested type. callback relies on convertData to
 * turn plain Map results into WritableMap before invoking the RN Callback.
 */
package com.bm001.arena.rn.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.cache.DownloadBundleAndTtfService;
import com.bm001.arena.rn.cache.RnVersionFunctionConfig;
import com.bm001.arena.rn.cache.RnVersionRouteHelper;
import com.bm001.arena.rn.error.RNErrorHandData;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.service.layer.rn.IActionCallback;
import com.bm001.arena.service.layer.rn.IRNRequestOpenPageIntercept;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNDataTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RN 服务：打开页面（先经过拦截器）、RN 端请求的动作、数据转换和回调，交给 RnApplication、RNBootManage 和 RNOpenPageHandler
 */
@Route(path = RoutePathConfig.RN.rn_service)
public class RNServiceImpl implements RNService {
    /**
     * Interceptors run in registration order, and the first one that returns true consumes the
     * request.
     */
    private final List<IRNRequestOpenPageIntercept> mRNRequestOpenPageIntercepts = new ArrayList<>(1);

    @Override
    public void init(Context context) {
    }

    /**
     * The shorter overloads pass null for each missing argument.
     */
    @Override
    public void requestOpenPage(String url, String name) {
        requestOpenPage(url, name, null, null);
    }

    @Override
    public void requestOpenPage(String url, String name, Map<String, Object> params) {
        requestOpenPage(url, name, params, null);
    }

    @Override
    public void requestOpenPage(String url, Map<String, Object> params) {
        requestOpenPage(url, null, params, null);
    }

    @Override
    public void requestOpenPage(String url) {
        requestOpenPage(url, null, null, null);
    }

    /**
     * 调用方传入的第二个参数是页面名，第四个是微应用模块名
     */
    @Override
    public void requestOpenPage(String url, String name, Map<String, Object> params, String rnModuleName) {
        // When no interceptor claims the request, RNOpenPageHandler opens the page.
        for (IRNRequestOpenPageIntercept intercept : mRNRequestOpenPageIntercepts) {
            if (intercept.requestOpenPage(url, name, params, rnModuleName)) {
                return;
            }
        }
        RNOpenPageHandler.getInstance().requestOpenPage(url, name, params, rnModuleName);
    }

    @Override
    public void rouetNeedFirstOpenSkip(String router) {
        RNBootManage.getInstance().rouetNeedFirstOpenSkip(router);
    }

    /**
     * 前台是 RN 页面
     */
    @Override
    public boolean isRunRNPage() {
        return ArenaBaseActivity.getForegroundActivity() instanceof RNRunContainerActivity;
    }

    @Override
    public void checkRNEnvCompleteAtMainPage(Activity activity) {
        RNBootManage.getInstance().checkRNEnvCompleteAtMainPage(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(RNDataTypeEnum dataKey) {
        // Only RN_VERSION_FUNCTION_CONFIG is handled. A missing or empty cache value gives null;
        // otherwise the result is a list of RnVersionFunctionConfig. The cast is unchecked, so the
        // caller must expect a List. Every other key returns null.
        if (dataKey == RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG) {
            String config = CacheApplication.getInstance().readFastKVCache("rnVersionFunction", String.class, "");
            return TextUtils.isEmpty(config) ? null : (T) JSON.parseArray(config, RnVersionFunctionConfig.class);
        }
        return null;
    }

    /**
     * 按目标类型转换：org.json 的对象和数组、RN 的 Map 和 Array，其他类型（Map、Bean）经 JSON 转换
     */
    @Override
    public <T> T convertData(Class<T> clazz, Object rnData) {
        if (rnData == null) {
            return null;
        }
        // Step one: every input becomes a JSON string. ReadableMap and ReadableArray go through
        // toHashMap and toArrayList, org.json types through toString, and anything else through
        // fastjson.
        String json;
        if (rnData instanceof ReadableMap) {
            json = JSON.toJSONString(((ReadableMap) rnData).toHashMap());
        } else if (rnData instanceof ReadableArray) {
            json = JSON.toJSONString(((ReadableArray) rnData).toArrayList());
        } else if (rnData instanceof org.json.JSONObject || rnData instanceof org.json.JSONArray) {
            json = rnData.toString();
        } else {
            json = JSON.toJSONString(rnData);
        }
        try {
            // Step two chooses the output by target. The org.json classes must match exactly.
            // WritableMap and WritableArray are chosen by isAssignableFrom, so a target of
            // ReadableMap or Object also yields a WritableMap.
            if (clazz == org.json.JSONObject.class) {
                return clazz.cast(new org.json.JSONObject(json));
            } else if (clazz == org.json.JSONArray.class) {
                return clazz.cast(new org.json.JSONArray(json));
            } else if (clazz.isAssignableFrom(WritableMap.class)) {
                return clazz.cast(ReactDataConvertUtil.convertJSONObectToWritableMap(JSON.parseObject(json)));
            } else if (clazz.isAssignableFrom(WritableArray.class)) {
                return clazz.cast(ReactDataConvertUtil.convertJSONArrayToWritableAarray(JSON.parseArray(json)));
            }
        } catch (org.json.JSONException e) {
            RNLifecycleMonitoring.getInstance().loadRecord("数据转换失败-" + json, e);
            return null;
        }
        // Any other target, such as a bean or Map class, is mapped by fastjson.
        return JSON.parseObject(json, clazz);
    }

    @Override
    public boolean doAction(RNActionTypeEnum actionKey) {
        return doAction(actionKey, null, null, null);
    }

    @Override
    public boolean doAction(RNActionTypeEnum actionKey, Map<String, Object> params) {
        return doAction(actionKey, null, params, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doAction(RNActionTypeEnum actionType, Activity activity, Map<String, Object> params, IActionCallback actionCallback) {
        // Falls back to the foreground activity, which can still be null.
        if (activity == null) {
            activity = ArenaBaseActivity.getForegroundActivity();
        }
        switch (actionType) {
            case UPDATE_BUNDLE_AND_TTF:
                // These cases use actionCallback and params without null checks, so the actions
                // that read them need them to be non-null.
                RnApplication.getInstance().updateBundleAndTtf(() -> actionCallback.callback(true));
                return true;
            case DOWNLOAD_BUNDLE_BY_PROGRESS:
                RnApplication.getInstance().downloadBundleByProgress(() -> actionCallback.callback(true));
                return true;
            case DOWNLOAD_ICONFONT_TTF:
                String url = (String) params.get("url");
                //地址变了，删除旧字体文件后重新下载
                if (!url.equals(CacheApplication.getInstance().readSpCache(DownloadBundleAndTtfService.SP_KEY_ICONFONT_TTF_DOWNLOAD_URL, String.class, ""))) {
                    CacheApplication.getInstance().refreshSpCache(DownloadBundleAndTtfService.SP_KEY_ICONFONT_TTF_DOWNLOAD_URL, String.class, url, false);
                    new File(CacheApplication.getInstance().getArenaIcon()).delete();
                }
                RnApplication.getInstance().downloadBundleAndTtf(1, true, false);
                return true;
            case ENV_RECORD:
                RNLifecycleMonitoring.getInstance().envRecord((String) params.get("message"));
                return true;
            case LOAD_RECORD:
                RNLifecycleMonitoring.getInstance().loadRecord((String) params.get("message"));
                return true;
            case RECORD_ERROR:
                //RN 端出现异常：记录后清理并重新启动 RN
                RNErrorHandData rnErrorHandData = new RNErrorHandData();
                // The message has the form "rnModuleName-errorInfo". After recording it, RN is
                // cleared and booted again.
                rnErrorHandData.msg = params.get("rnModuleName") + "-" + params.get("errorInfo");
                RNLifecycleMonitoring.getInstance().loadRecord("RN端异常-" + rnErrorHandData.msg);
                RNBootManage.getInstance().clearRNAndRetryBoot(rnErrorHandData);
                return true;
            case GET_LAST_RN_MODULE_NAME:
                // The result is passed through actionCallback, not through the return value.
                actionCallback.callback(RnApplication.getInstance().getLastRnModuleName());
                return true;
            case NATIVE_CALL_RN:
                // A WritableMap is sent unchanged; any other value goes through convertData, and
                // null stays null.
                Object param = params.get("param");
                RnApplication.getInstance().emit(null, (String) params.get("eventName"),
                        param instanceof WritableMap ? (WritableMap) param : convertData(WritableMap.class, param));
                return true;
            case NOTIFICATION_NATIVE_RENDER_FINISH:
                // Other activity types are ignored, yet true is still returned.
                if (activity instanceof RNRunContainerActivity) {
                    ((RNRunContainerActivity) activity).notificationNativeRenderFinish();
                }
                return true;
            case SET_KEEP_SCREEN_ON:
                if (activity instanceof RNFacadeActivity) {
                    ((RNFacadeActivity) activity).setKeepScreenOn((Boolean) params.get("keepScreenOn"));
                }
                return true;
            case ON_BACK_PRESSED:
                //RN 端不再处理返回，关闭页面
                if (activity instanceof RNRunContainerActivity) {
                    // runOnUiThread makes finish run on the main thread whatever thread doAction
                    // is called on.
                    activity.runOnUiThread(activity::finish);
                }
                return true;
            case REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG:
                //RN 端下发了配置时替换，否则（应用检查更新时）重新读取缓存的配置
                if (params == null) {
                    RnVersionRouteHelper.subpackageMouduleRouterConfig(() -> {
                    });
                } else {
                    RnVersionRouteHelper.refreshConfig((String) params.get("config"));
                }
                return true;
            case REQUEST_PAGE_LISTENER:
                // "clear" must be a non-null Boolean, and "type" a non-null Integer, because both
                // are unboxed.
                if ((Boolean) params.get("clear")) {
                    RnApplication.getInstance().clearRequestPageListenerTask((String) params.get("moduleName"), (String) params.get("routeKey"));
                } else {
                    RequestPageListenerTask task = new RequestPageListenerTask();
                    task.type = (Integer) params.get("type");
                    task.moduleName = (String) params.get("moduleName");
                    task.routeKey = (String) params.get("routeKey");
                    RnApplication.getInstance().addRequestPageListenerTask(task);
                }
                return true;
            case SHOW_APP_VERSION_LOWER_HINT:
                RnApplication.getInstance().showAppVersionLowerHint();
                return true;
        }
        // Any action type not listed above returns false.
        return false;
    }

    @Override
    public void addRNRequestOpenPageIntercept(IRNRequestOpenPageIntercept pageIntercept) {
        mRNRequestOpenPageIntercepts.add(pageIntercept);
    }

    /**
     * 调用方第一个参数传的是“是否出错”，按 RN 回调约定出错时放第一个参数，成功时放第二个
     */
    @Override
    public void callback(boolean error, Object callback, Object data) {
        // A plain Map is converted so that RN receives a native map. Data that is already a
        // WritableMap, or is not a Map, passes through unchanged.
        if (data instanceof Map && !(data instanceof WritableMap)) {
            data = convertData(WritableMap.class, data);
        }
        // An error gives invoke(data, null) and success gives invoke(null, data). For example,
        // callback(false, cb, {"a":1}) calls cb.invoke(null, writableMap{a:1}). The callback
        // object must be an RN Callback.
        if (error) {
            ((Callback) callback).invoke(data, null);
        } else {
            ((Callback) callback).invoke(null, data);
        }
    }

    @Override
    public void openRouteInCurrentPage(String router, HashMap<String, Object> pass) {
        RNOpenPageHandler.getInstance().openRouteInCurrentPage(router, pass);
    }

    /**
     * 预加载主包
     */
    @Override
    public void preInit() {
        // Delegates with true and the boot manager's own init-before-check task.
        RNBootManage.getInstance().rnNormalInitPreLoadMainPackage(true, RNBootManage.getInstance().getInitBeforeCheckTask());
    }

    @Override
    public void initRnConfig() {
        RnApplication.getInstance().initRnConfig();
    }

    @Override
    public <T> T getReactNativeObject(Class<T> clazz) {
        // Only ReactInstanceManager is supported; any other class gives null.
        if (clazz == ReactInstanceManager.class) {
            return clazz.cast(RnApplication.getInstance().getReactNativeHost().getReactInstanceManager());
        }
        return null;
    }

    @Override
    public void appInAction() {
        RNBootManage.getInstance().appInAction();
    }

    @Override
    public void quickApp() {
        RNBootManage.getInstance().quickApp();
    }
}
