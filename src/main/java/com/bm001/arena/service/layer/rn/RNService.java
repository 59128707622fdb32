package com.bm001.arena.service.layer.rn;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.cache.ICacheServiceOperation;
import com.bm001.arena.service.layer.monitor.IAppLifeMonitorCallbackProvider;
import com.bm001.arena.service.layer.na.action.INativeActionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * RN依赖服务层 RN相关接口托管到这里
 */
public interface RNService extends IProvider,
        IAppLifeMonitorCallbackProvider,
        INativeActionHandler,
        ICacheServiceOperation {

    /**
     * 打开页面，没有 RN 服务时不打开
     */
    static void open(String url, String name) {
        open(url, name, null);
    }

    static void open(String url, String name, Map<String, Object> params) {
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.requestOpenPage(url, name, params);
        }
    }

    /**
     * 响应RN跳转页面请求
     *
     * @param url              目标页面路由
     * @param jsonStringParams json 格式 transfers
     */
    void requestOpenPage(String url, String jsonStringParams);

    /**
     * 响应RN跳转页面请求
     *
     * @param url              目标页面路由
     * @param jsonStringParams json transfers默认值
     * @param params           传参
     */
    void requestOpenPage(String url, String jsonStringParams, Map<String, Object> params);

    /**
     * 响应RN跳转页面请求
     *
     * @param url    目标页面路由
     * @param params 传参
     */
    void requestOpenPage(String url, Map<String, Object> params);

    /**
     * 响应RN跳转页面请求
     *
     * @param url 目标页面路由
     */
    void requestOpenPage(String url);

    /**
     * 响应RN跳转页面请求
     *
     * @param url           目标页面路由
     * @param jsonParams    json字符串 传参
     * @param params        传参
     * @param jsonParentTag json字符串
     */
    void requestOpenPage(String url, String jsonParams, Map<String, Object> params, String jsonParentTag);

    /**
     * @param router 路由
     */
    void rouetNeedFirstOpenSkip(String router);

    boolean isRunRNPage();

    void checkRNEnvCompleteAtMainPage(Activity activity);

    <T> T getData(RNDataTypeEnum dataKey);

    /**
     * RN数据转Bean
     */
    <T> T convertData(Class<T> clazz, Object rnData);

    boolean doAction(RNActionTypeEnum actionKey);

    boolean doAction(RNActionTypeEnum actionType, Activity activity, Map<String, Object> params, IActionCallback actionCallback);

    boolean doAction(RNActionTypeEnum actionKey, Map<String, Object> params);

    void addRNRequestOpenPageIntercept(IRNRequestOpenPageIntercept pageIntercept);

    void callback(boolean error, Object callback, Object data);

    void openRouteInCurrentPage(String router, HashMap<String, Object> pass);

    void preInit();

    void initRnConfig();

    <T> T getReactNativeObject(Class<T> clazz);
}
