/*
 * Routes page-open requests either to the web service or to an RN container activity, and under a
 * split runtime makes sure the base package and target module are preloaded before launching.
 * requestOpenPage makes sure the subpackage route table is present, then doRequestOpenPage
 * normalizes the route, picks the module through checkRouteMatchModuleName, builds one launch
 * runnable and decides whether to run it now, from a preload-finish listener, or through a
 * CheckPreLoadRnFinishTask. The singleton keeps the last such task so a newer request cancels it.
 * openRouteInCurrentPage instead hands a route to the foreground RNFacadeActivity.
 */
package com.bm001.arena.rn.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.cache.RnVersionRouteHelper;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.preload.CheckPreLoadRnFinishTask;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.preload.ReactRootViewItem;
import com.bm001.arena.rn.subpackage.SubpackageMouduleRouterConfig;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNOpenPageHandler {

       /**
        * Eagerly created single instance; the private constructor keeps every caller on
        * getInstance, so the pending check task and the white-background list are shared by all
        * requests.
        */
       private static final RNOpenPageHandler mRNOpenPageHandler = new RNOpenPageHandler();
       /**
        * Check task started by the latest open request that did not launch or return early; the
        * next request cancels it before deciding anew, so an older request that is still waiting
        * does not launch through it.
        */
       private CheckPreLoadRnFinishTask mCheckPreLoadRnFinishTask;
       /**
        * Module names whose pages get a white background colour passed to the container; matched
        * against the route in doRequestOpenPage.
        */
       private List<String> mWhiteBgColorModule = new ArrayList<>(10);

       private RNOpenPageHandler(){
        }

       public static RNOpenPageHandler getInstance(){
               return mRNOpenPageHandler;
       }

        /**
         * 请求打开页面
         * @param uri 路由地址
         * @param name 页面名字
         * @param params 参数
         * @param rnModuleName 微应用 名称
         */
        public void requestOpenPage(final String uri, final String name, final Map<String, Object> params, final String rnModuleName){
                // Until the route table exists, the open is handed as a callback to
                // subpackageMouduleRouterConfig instead of running now, so the module lookup is
                // not left with only the main-module fallback for lack of configs.
                if(RnVersionRouteHelper.mSubpackageMouduleRouterConfigs==null){
                        RnVersionRouteHelper.subpackageMouduleRouterConfig(() -> doRequestOpenPage(uri,name,params,rnModuleName));
                }else{
                        doRequestOpenPage(uri,name,params,rnModuleName);
                }
        }
        public void doRequestOpenPage(String uri, String name, Map<String, Object> params, String rnModuleName){
                if(TextUtils.isEmpty(uri)) return;
                String tempUri = uri;
                if(!tempUri.contains("://")){
                        tempUri= "rn://"+tempUri;
                }
                // The flag key is the route with the rn prefix removed; for web or other schemes
                // the whole string is used unchanged.
                BusDataOperationHandler.getInstance().addDataModifgFlag(tempUri.replace("rn://",""));
                RNLifecycleMonitoring.getInstance().loadRecord("准备打开微应用-"+tempUri);
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                String currentRnModuleName = "";
                // The current module name is read only when the foreground page is an RN
                // container; otherwise it stays empty and is passed as such in the intent.
                if(activity!=null && activity instanceof RNRunContainerActivity){
                        currentRnModuleName = ((RNRunContainerActivity)activity).rnModuleName;
                }
                String targetUrl = tempUri;
                if (TextUtils.isEmpty(targetUrl)){
                        UIUtils.showToastShort("打开路由为空");
                        return;
                }
                String scheme;

                if(targetUrl.startsWith("rn://")
                        || targetUrl.startsWith("h5://")
                        || targetUrl.startsWith("https://")
                        || targetUrl.startsWith("http://")){
                        Uri localUri = Uri.parse(targetUrl);
                        scheme = localUri.getScheme();
                        if("rn".endsWith(scheme)){
                                targetUrl = localUri.getHost();
                        }else if("https".equals(scheme)||"http".equals(scheme)||targetUrl.startsWith("h5://")){
                                ServiceLayerManager.getInstance().mWebService.requestOpenPage(targetUrl,name,params,activity);
                                return;
                        }
                }else{
                        // Any other scheme is offered to the web service first; if it returns
                        // false, the full string, scheme included, goes on as the RN route.
                        if(ServiceLayerManager.getInstance().mWebService.requestOpenPage(targetUrl,name,params,activity)) return;
                }
                //打开RN微应用
                final String finalUri = targetUrl;
                // Pages opened without a name get a generic default title.
                final String finalName = TextUtils.isEmpty(name) ? "页面":name;

                // Cancels the wait left by the previous request before this one chooses how to
                // launch.
                if(mCheckPreLoadRnFinishTask!=null){
                        RNLifecycleMonitoring.getInstance().loadRecord("取消上一个-检查预加载RN是否完成任务");
                        mCheckPreLoadRnFinishTask.cancle();
                }

                // A route with a dash is matched on the part before the first dash, so
                // "mall-detail" matches module "mall". Without a dash the whole route must match.
                int pageBgColor = 0;
                if(mWhiteBgColorModule!=null && mWhiteBgColorModule.size()!=0){
                        for(String module : mWhiteBgColorModule){
                                if(finalUri.contains("-")){
                                        if(module.equals(finalUri.split("-")[0])){
                                                pageBgColor = Color.WHITE;
                                        }
                                }else if(module.equals(finalUri)){
                                        pageBgColor = Color.WHITE;
                                }
                        }
                }
                // When the caller passed a map, the token is written into that same map, so the
                // caller sees the added key; a null map is replaced by a new one.
                Map<String, Object> tempParam = params != null ? params : new HashMap<>(1);
                AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                if(appDataService!=null){
                        tempParam.put("token",appDataService.getData(AppDataTypeEnum.TOKEN));
                }

                int finalPageBgColor = pageBgColor;

                //根据路由查找模块名称
                String currentRNModuleName = currentRnModuleName;
                // An explicit module name wins over the route lookup. Without split runtime every
                // page runs in the main module from ConfigConstant, whatever the lookup found.
                String moduleName = !TextUtils.isEmpty(rnModuleName) ? rnModuleName : checkRouteMatchModuleName(finalUri);
                String finalRnModuleName = RnApplication.needRnSplitRuntime()?
                        moduleName : ConfigConstant.getInstance().mRNModuleName;
                // Launch step shared by every path below: it may run at once, from a finish-marker
                // listener, or from CheckPreLoadRnFinishTask. It closes any progress dialog first
                // and serializes the parameters to JSON for the container.
                Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                                RNLifecycleMonitoring.getInstance().loadRecord("打开微应用-"+finalUri);
                                MessageManager.closeProgressDialog();
                                // 进入打开路由页面
                                Intent intent = new Intent(activity, RNFacadeActivity.class);
                                intent.putExtra(RNRunContainerActivity.INTENT_URI, finalUri);
                                intent.putExtra(RNRunContainerActivity.INTENT_NAME, finalName);
                                intent.putExtra(RNRunContainerActivity.INTENT_MAPS, JSON.toJSONString(tempParam));
                                intent.putExtra(RNRunContainerActivity.INTENT_PAGE_BG_COLOR, finalPageBgColor);
                                intent.putExtra(RNRunContainerActivity.INTENT_RN_MODULE_NAME, finalRnModuleName);
                                intent.putExtra(RNRunContainerActivity.INTENT_CURRENT_RN_MODULE_NAME, currentRNModuleName);

                                // A "reqeustCode" entry switches to startActivityForResult; the
                                // cast unboxes through Integer, so a value of another type throws
                                // ClassCastException.
                                if(params!=null && params.containsKey("reqeustCode")){
                                        int requestCode = (int)params.get("reqeustCode");
                                        activity.startActivityForResult(intent, requestCode);
                                }else{
                                        activity.startActivity(intent);
                                }
                                UMUtil.onEvent(activity, finalUri);
                        }
                };
                RNLifecycleMonitoring.getInstance().loadRecord("开始-检查预加载RN是否完成任务");

                // Only the split runtime checks per-module preload state here; without it the flow
                // goes straight to CheckPreLoadRnFinishTask.
                if(RnApplication.needRnSplitRuntime()){
                        ReactRootViewItem reactRootViewItem = ReactNativePreLoader.getReactRootViewItem(finalRnModuleName);
                        // A preloaded view already in service launches immediately and starts no
                        // check task.
                        if(reactRootViewItem!=null&&reactRootViewItem.mInService){
                                runnable.run();
                                return;
                        }
                        // For the main module an invalid environment triggers a base package
                        // preload, then the flow falls through to the check task at the end.
                        if(finalRnModuleName.equals(ConfigConstant.getInstance().mRNModuleName)){
                                boolean envValid = RNBootManage.getInstance().checkRNEnvValid();
                                if(!envValid){//执行预加载基础包
                                        RNBootManage.getInstance().executePreLoadMainSubpackageTask(true);
                                }
                        }else{
                                boolean useDeveloperSupport = RnApplication.getInstance().getUseDeveloperSupport();
                                // With developer support on, the page opens at once without any
                                // preload handling.
                                if(useDeveloperSupport){
                                        runnable.run();
                                        return;
                                }
                                // Main module root view captured now; the task tests this captured
                                // value, not a fresh lookup, when deciding whether to register its
                                // listener.
                                ReactRootView reactRootView = ReactNativePreLoader.getReactRootView(ConfigConstant.getInstance().mRNModuleName);
                                // Preloads the target module. When the captured base view was null
                                // it first registers a listener that, on PRE_LOAD_FINISH, preloads
                                // the main module with the hand-pre flag set. It then records the
                                // target as the current runtime and last run module and calls
                                // preLoadRN with getLastRnModuleName.
                                Runnable task = new Runnable() {
                                        @Override
                                        public void run() {

                                                if(reactRootView==null){//基础包没有完成预加载
                                                        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
                                                                @Override
                                                                public void logMarker(CustomReactMarkerConstants name, String tag) {
                                                                        if(name==CustomReactMarkerConstants.PRE_LOAD_FINISH){
                                                                                // Removed before acting, so this listener preloads
                                                                                // the main module once even if the marker fires
                                                                                // again.
                                                                                RnApplication.removeListener(this);
                                                                                Activity activity = ArenaBaseActivity.getForegroundActivity();
                                                                                ReactNativePreLoader.mMainPackageHandPreFlag = true;
                                                                                ReactNativePreLoader.preLoad(activity,ConfigConstant.getInstance().mRNModuleName,RnApplication.getInstance().getLaunchOptions(),false);
                                                                        }
                                                                }
                                                        });
                                                }
                                                ReactNativePreLoader.mCrrentRuntimeRnModuleName = finalRnModuleName;
                                                RnApplication.mLastRunRnModuleName = finalRnModuleName;
                                                RnApplication.getInstance().preLoadRN(false,RnApplication.getInstance().getLastRnModuleName());
                                        }
                                };
                                RNLifecycleMonitoring.getInstance().loadRecord("基础包加载-state-"+ReactNativePreLoader.mPreLoadBasisPackageState);
                                // Base loading has only just started: after 100 ms with a progress
                                // dialog the state is checked again. This path returns without
                                // starting a check task, so only openListener or the direct run
                                // inside it opens the page.
                                if(ReactNativePreLoader.checkLoadBasisPackageStart()){
                                        RNLifecycleMonitoring.getInstance().loadRecord("基础包开始加载-等待500毫秒");
                                        MessageManager.showProgressDialog("加载中...");
                                        UIUtils.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                        RNLifecycleMonitoring.getInstance().loadRecord("基础包加载-state-checkPreTask-"+ReactNativePreLoader.mPreLoadBasisPackageState);
                                                        // The listener is registered before the state is
                                                        // checked, so a finish marker for this module is not
                                                        // missed. Only a tag equal to the target module
                                                        // opens the page. It removes itself, so it launches
                                                        // once, or is removed when the page opens directly.
                                                        RnApplication.CustomMarkerListener openListener = new RnApplication.CustomMarkerListener() {
                                                                @Override
                                                                public void logMarker(CustomReactMarkerConstants name, String tag) {
                                                                        RNLifecycleMonitoring.getInstance().loadRecord("checkPreTask-logMarker"+name+"-"+tag);
                                                                        if(name==CustomReactMarkerConstants.PRE_LOAD_FINISH && finalRnModuleName.equals(tag)){
                                                                                RnApplication.removeListener(this);
                                                                                MessageManager.closeProgressDialog();
                                                                                runnable.run();
                                                                        }
                                                                }
                                                        };
                                                        RnApplication.addListener(openListener);
                                                        // Base finished during the wait: with the main root
                                                        // view still absent the target is preloaded and
                                                        // openListener waits for its marker; otherwise the
                                                        // listener is dropped and the page opens now.
                                                        if(ReactNativePreLoader.checkLoadBasisPackageFinish()){
                                                                if(ReactNativePreLoader.getReactRootView(ConfigConstant.getInstance().mRNModuleName)==null){
                                                                        task.run();
                                                                }else{
                                                                        RnApplication.removeListener(openListener);
                                                                        runnable.run();
                                                                }
                                                        }else if(!ReactNativePreLoader.checkLoadBasisPackageIng(task)){
                                                                RNLifecycleMonitoring.getInstance().loadRecord("基础包加载完成，"+finalRnModuleName+"预加载开始");
                                                        }
                                                }
                                        },100L);
                                        return;
                                }else if(ReactNativePreLoader.checkLoadBasisPackageIng(task)){
                                        RNLifecycleMonitoring.getInstance().loadRecord("基础包加载中");
                                }else if(ReactNativePreLoader.checkLoadBasisPackageFinish()){
                                        RNLifecycleMonitoring.getInstance().loadRecord("基础包加载完成");
                                        // With the base finished, the page opens directly unless a
                                        // subpackage preload was flagged earlier and the target
                                        // has no preloaded item; then the target is preloaded and
                                        // the check task waits.
                                        if(!ReactNativePreLoader.mSubpackageBeforePreLoadFlag || reactRootViewItem!=null){
                                                runnable.run();
                                                return;
                                        }
                                        task.run();
                                }else{//基础包失败且没有加载
                                        // Neither started, loading nor finished: a nonzero state
                                        // or an existing main root view opens at once; only state
                                        // 0 with no root view marks a subpackage preload and runs
                                        // the task.
                                        if(ReactNativePreLoader.mPreLoadBasisPackageState!=0 || reactRootView!=null){
                                                runnable.run();
                                                return;
                                        }
                                        RNLifecycleMonitoring.getInstance().loadRecord("基础包没有加载");
                                        ReactNativePreLoader.mSubpackageBeforePreLoadFlag = true;
                                        task.run();
                                }
                        }
                }

                // Reached only when no branch above launched or returned. The check task gets the
                // first-start flag, its negation, and whether the runtime is unsplit; it is stored
                // so the next request can cancel it.
                boolean firstStart = RnApplication.isFirstStartRN(finalRnModuleName);

                mCheckPreLoadRnFinishTask = CheckPreLoadRnFinishTask.start(
                                runnable,
                                firstStart,
                                !firstStart,
                                !RnApplication.needRnSplitRuntime(),
                                finalRnModuleName);
        }

        private String checkRouteMatchModuleName(String  uri){
                String moduleName = ConfigConstant.getInstance().mRNModuleName;
                if(RnVersionRouteHelper.mSubpackageMouduleRouterConfigs!=null){
                        uri = uri.replace("rn://", "");
                        for (SubpackageMouduleRouterConfig item : RnVersionRouteHelper.mSubpackageMouduleRouterConfigs) {
                                if(item.router!=null){
                                        boolean flag = false;
                                        for (String route : item.router) {
                                                // Matching is exact on the whole route; the first
                                                // config that lists it wins, and with no configs or
                                                // no match the main module name is returned.
                                                if(route.equals(uri)){
                                                        flag = true;
                                                }
                                        }
                                        if(flag){
                                                moduleName = item.moduleName;
                                                break;
                                        }
                                }
                        }
                }
                return moduleName;
        }

        /**
         * Opens the route inside the foreground page only when that page is an RNFacadeActivity;
         * in any other case nothing happens and no new activity is started.
         */
        public void openRouteInCurrentPage(String uri, HashMap<String, Object> params){
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                if(activity instanceof RNFacadeActivity){
                        ((RNFacadeActivity)activity).openRoute(uri,params);
                }
        }

}
