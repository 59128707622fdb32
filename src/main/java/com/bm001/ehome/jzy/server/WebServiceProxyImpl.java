/*
 * Serves the WEB service's page requests for this app. Remote http and https URLs open in the
 * shared H5 web-view route through ARouter, and initConfig starts loading the server route table
 * through H5RouteHelper. Other schemes are declined, and pageAction never handles anything.
 */
package com.bm001.ehome.jzy.server;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.service.layer.web.WebServiceProxy;

import java.util.Map;

@Route(path = RoutePathConfig.JZHomeland.web_service_proxy)
public class WebServiceProxyImpl implements WebServiceProxy {

    //---------------------------------外放---------------------------------------------

    /**
     * 初始化
     * @param context
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 初始化配置
     */
    @Override
    public void initConfig() {
        H5RouteHelper.getInstance().init();
    }

    /**
     * 打开页面动作请求
     * @param pIntentUri intent地址
     * @param pIntentName intent名字
     * @param pParams 参数
     * @return 是否请求成功  true表示请求成功  false表示请求失败
     */
    @Override
    public boolean requestOpenPage(String pIntentUri, String pIntentName, Map<String, Object> pParams, final Activity pActivity) {
        if(pIntentUri.startsWith("http://") || pIntentUri.startsWith("https://")) {
            Postcard pPostcard = ARouter.getInstance().build("/h5/webView");
            // The page name, URI and params travel as extras along with fixed boolean flags, and
            // pParams is passed as-is, even when it is null.
            pPostcard.withBoolean("isRemoteUrl", true)
                    .withString("intentName", pIntentName)
                    .withString("intentUri", pIntentUri)
                    .withBoolean("mOpenExistBtn", false)
                    .withBoolean("iswholewebview", true)
                    .withObject("param", pParams);
            // Navigation starts from pActivity, and the callers in the RN intercept pass the
            // foreground activity.
            pPostcard.navigation(pActivity);

            return true;
        }

        return false;
    }

    /**
     * 打开页面动作
     * @param pIntentUri intent地址
     * @return  是否打开成功  true表示打开成功  false表示打开失败
     */
    @Override
    public boolean pageAction(String pIntentUri) {
        return false;
    }

}
