/*
 * Supplies this app's page classes and data hooks to the shared service layer, and is registered
 * under an ARouter path so the framework can look it up. Only getPageClass does real work: it maps
 * a page-type enum constant to a concrete activity class. The init, initData and operationData
 * methods do nothing, and operationData always reports failure.
 */
package com.bm001.ehome.jzy.server;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataServiceProxy;
import com.bm001.arena.service.layer.data.ICustomAppDataOperationCallback;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.SplashActivity;

import java.util.Map;

@Route(path = RoutePathConfig.JZHomeland.app_data_service_proxy)
public class AppDataServiceProxyImpl implements AppDataServiceProxy {

    /**
     * 初始化
     * @param context
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * 查询指定类型当前页面
     * @param pageTypeEnum 页面类型
     * @return 当前页面
     */
    @Override
    public Class getPageClass(PageClassTypeEnum pageTypeEnum) {
        // Splash, login and RN each map to one activity class, and any other constant falls out of
        // the switch to return null, so callers must handle a null class. A null pageTypeEnum
        // throws a NullPointerException here.
        switch (pageTypeEnum) {
            case SPLASH:
                //splash
                return SplashActivity.class;
            case LOGIN:
                return LoginActivity.class;
            case RN:
                return RNFacadeActivity.class;
        }
        return null;
    }

    /**
     * 数据操作
     * @param operationTypeEnum 操作类型
     * @param param 操作参数
     * @param customAppDataOperationCallback 操作自定义回调
     * @return 是否操作成功
     */
    @Override
    public boolean operationData(AppDataOperationTypeEnum operationTypeEnum, Map<String, Object> param, ICustomAppDataOperationCallback customAppDataOperationCallback) {
        // Returns false for every operation type, whatever param and callback are passed, so no
        // data operation is handled here.
        return false;
    }
}
