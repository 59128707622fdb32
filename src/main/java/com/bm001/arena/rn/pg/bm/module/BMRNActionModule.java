/*
 * Handles calls from the JavaScript side that start native work: a bundle hot update, a
 * render-finished notice, a lookup of the last RN module name, error recording and pushing
 * configuration into native caches. Most methods copy fields from the incoming ReadableMap into a
 * plain Map and hand it to the RN service through the base class's requestRNServiceAction.
 * configPramToNative writes JSON arrays into shared-preference, FastKV or database caches, running
 * database writes on a background pool. The RN service is optional, so when it is absent these
 * calls do nothing.
 */
package com.bm001.arena.rn.pg.bm.module;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.IActionCallback;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BMRNActionModule extends BMReactContextBaseJavaModule {

    /**
     * Returned by getName, so JavaScript finds this module under this name and renaming it breaks
     * existing callers.
     */
    private final static String TAG = "BMRNKitRNAction";


    public BMRNActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 更新RN微应用
     */
    @ReactMethod
    public void hotUpdateRn(ReadableMap params, Callback callback) {
        //热更后清除自定义配置
        CacheApplication.getInstance().removewDBCache("rn_custom_config");

        // The service is looked up directly here, not through the cached getRnService. With no RN
        // service nothing runs and the JS callback is never invoked.
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // On a successful download a dialog asks the user to reopen the app, and confirming it
            // ends the process with System.exit(0), so nothing after the dialog runs in this
            // process.
            rnService.doAction(RNActionTypeEnum.DOWNLOAD_BUNDLE_BY_PROGRESS, getActivity(), null, success -> {
                MessageManager.showDialog(0,"提示","更新微应用成功，请重新打开"+AppUtils.getAppName(UIUtils.getContext())+"！", ()->{
                    System.exit(0);
                });
            });
        }
    }


    /**
     * 通知native渲染完成
     */
    @ReactMethod
    public void notificationNativeRenderFinish(ReadableMap params, Callback callback) {
        // key is read only when present, and moduleName is forwarded only when key is also
        // present, so a lone moduleName is dropped. With neither key the service gets an empty
        // map. The JS callback is not invoked.
        Map<String, Object> actionParams = new HashMap<>(2);

        if (params.hasKey("key")) {
            actionParams.put("key", params.getString("key"));

            if (params.hasKey("moduleName")) {
                actionParams.put("moduleName", params.getString("moduleName"));
            }
        }

        requestRNServiceAction(RNActionTypeEnum.NOTIFICATION_NATIVE_RENDER_FINISH, actionParams);
    }


    /**
     * 获取Rn运行环境当前rn模块名
     */
    @ReactMethod
    public void getCurrentRuntimeModuleEnv(ReadableMap params, Callback callback) {
        // Returns without calling back when the RN service is missing. Otherwise the service
        // supplies the module name as a String, which is sent to JS as a success result.
        RNService rnService = getRnService();
        if (rnService == null) {
            return;
        }

        //执行逻辑
        rnService.doAction(RNActionTypeEnum.GET_LAST_RN_MODULE_NAME, getActivity(), null, (IActionCallback<String>) moduleName -> {
            //回调RN端
            successCallback(callback, moduleName);
        });
    }


    /**
     * 记录异常
     *
     * @param params
     */
    @ReactMethod
    public void recordError(ReadableMap params) {
        // Missing fields fall back to empty strings and false, so the service always receives all
        // three keys. For example {errorInfo:"x"} is sent as rnModuleName "", showDialog false,
        // errorInfo "x".
        String rnModuleName = "", errorInfo = "";
        boolean showDialog = false;
        if (params.hasKey("rnModuleName")) {
            rnModuleName = params.getString("rnModuleName");
        }
        if (params.hasKey("showDialog")) {
            showDialog = params.getBoolean("showDialog");
        }
        if (params.hasKey("errorInfo")) {
            errorInfo = params.getString("errorInfo");
        }

        Map<String, Object> actionParams = new HashMap<>(3);
        actionParams.put("rnModuleName", rnModuleName);
        actionParams.put("showDialog", showDialog);
        actionParams.put("errorInfo", errorInfo);
        requestRNServiceAction(RNActionTypeEnum.RECORD_ERROR, actionParams);
    }

    /**
     * 配置参数到native,
     * 保存到SP、FastKV或DB
     */
    @ReactMethod
    public void configPramToNative(ReadableMap params, Callback callback) {

        //下载iconFont ttf
        if (params.hasKey("iconfontTtfDownloadUrl")) {
            // The URL is passed through unchecked under the key "url", and the service does the
            // download.
            String iconfontTtfDownloadUrl = params.getString("iconfontTtfDownloadUrl");
            //业务参数
            Map<String, Object> actionParams = new HashMap<>(1);
            actionParams.put("url", iconfontTtfDownloadUrl);
            requestRNServiceAction(RNActionTypeEnum.DOWNLOAD_ICONFONT_TTF, actionParams);
        }

        //消息跳转的路由配置
        if (params.hasKey("messageGotoRouteConfig")) {
            try {
                // convertData returns null when the RN service is absent, and empty arrays are
                // skipped so an existing cached value is not replaced by nothing. Conversion
                // errors are swallowed so the later keys in this method still get processed.
                JSONArray jsonArray = convertData(JSONArray.class, params.getArray("messageGotoRouteConfig"));
                if (jsonArray != null && jsonArray.length() != 0) {
                    CacheApplication.getInstance()
                            .refreshSpCache("messageGotoRouteConfig", String.class, jsonArray.toString(),false);
                }
            } catch (Exception e) {
            }
        }

        //保存子包模块路由配置
        if (params.hasKey("subpackageMouduleRouterConfig")) {
            try {
                JSONArray jsonArray = convertData(JSONArray.class, params.getArray("subpackageMouduleRouterConfig"));
                if (jsonArray != null && jsonArray.length() != 0) {
                    // The database write and toString run on the short pool, off the calling
                    // thread. Only after the write is the same JSON string handed to the service
                    // on the main thread, so the stored config and the runtime copy match.
                    ThreadManager.getShortPool().execute(() -> {
                        String configJson = jsonArray.toString();

                        CacheApplication.getInstance().refreshDBCache("subpackageMouduleRouterConfig", configJson);

                        //主线程，刷新透传
                        UIUtils.runInMainThread(() -> {
                            // Queried again inside the main-thread task instead of captured
                            // earlier, so a service that is missing at that moment is simply
                            // skipped.
                            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                            if (rnService != null) {
                                //业务参数
                                Map<String, Object> actionParams = new HashMap<>(1);
                                actionParams.put("config", configJson);
                                rnService.doAction(RNActionTypeEnum.REFRESH_SUBPACKAGE_MOUDULE_ROUTER_CONFIG, actionParams);
                            }
                        });

                    });

                }
            } catch (Exception e) {
            }
        }

        //RN版本功能配置
        if (params.hasKey("rnVersionFunction")) {
            try {
                JSONArray jsonArray = convertData(JSONArray.class, params.getArray("rnVersionFunction"));
                if (jsonArray != null && jsonArray.length() != 0) {
                    // Kept in FastKV rather than shared preferences, and like the blocks above it
                    // skips empty arrays.
                    CacheApplication.getInstance()
                            .refreshFastKVCache("rnVersionFunction", String.class, jsonArray.toString());
                }
            } catch (Exception e) {
            }
        }

        //缓存key配置
        if (params.hasKey("cacheKeys")) {
            try {
                JSONArray jsonArray = convertData(JSONArray.class, params.getArray("cacheKeys"));
                if (jsonArray != null && jsonArray.length() != 0) {
                    // Stored under "rnCacheKeys", which differs from the incoming key "cacheKeys",
                    // so readers must use the cache name.
                    CacheApplication.getInstance()
                            .refreshFastKVCache("rnCacheKeys", String.class, jsonArray.toString());
                }
            } catch (Exception e) {
            }
        }

        //工作空间自定义配置
        saveConfigToDB(params, "workspaceCustomMenuConfig", "workspaceCustomMenuConfig");
    }

    /**
     * RN配置参数保存到DB中
     * @param params
     * @param key
     * @param cacheKey
     */
    private void saveConfigToDB(ReadableMap params, String key, String cacheKey){
        // Unlike the inline blocks in configPramToNative, this checks only for null, so an empty
        // array is still written and replaces the stored value with "[]". The write runs on the
        // short pool, and conversion failures are ignored.
        if (params.hasKey(key)) {
            try {
                JSONArray jsonArray = convertData(JSONArray.class, params.getArray(key));
                if (jsonArray != null) {
                    ThreadManager.getShortPool().execute(() -> {
                        CacheApplication.getInstance()
                                .refreshDBCache(cacheKey, jsonArray.toString());
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The React bridge uses this name to register the module.
     */
    @Override
    public String getName() {
        return TAG;
    }

}
