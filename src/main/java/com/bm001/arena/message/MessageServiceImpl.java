/*
 * Routable MessageService that starts Umeng push only after the privacy flag is set and turns
 * StickBanner push payloads into navigation. Navigation has two entry points: a notification tap
 * that reaches the callback's dealWithCustomAction, and routeSkip with PUSH_MESSAGE. Both end in
 * goToWhere, which posts switchPage to the UI thread. switchPage decodes the banner's type,
 * forward and param, then opens a web page, an RN route, a native activity or the home page. The
 * device token from registration is forwarded to the APP_DATA service.
 */
package com.bm001.arena.message;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.message.push.umeng.IUmengPushCallback;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.service.layer.na.MessageService;
import com.bm001.arena.service.layer.na.bean.MessageGotoRouteConfig;
import com.bm001.arena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = RoutePathConfig.Message.message_service)
public class MessageServiceImpl implements MessageService {

    /**
     * Callback passed into MessageApplication. initFinish stores the token, which is null after a
     * failed registration, under "deviceToken" through REGISTER_UM_DEVICE_TOKEN. When no APP_DATA
     * service is registered, the token is dropped.
     */
    IUmengPushCallback umengPushCallback = new IUmengPushCallback() {
        @Override
        public void initFinish(String deviceToken) {
            AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
            if (appDataService != null) {
                Map map = new HashMap<String, Object>(1);
                map.put("deviceToken", deviceToken);
                appDataService.operationData(AppDataOperationTypeEnum.REGISTER_UM_DEVICE_TOKEN, map, null);
            }
        }

        @Override
        public void dealWithCustomAction(Context context, StickBanner stickBanner) {
            goToWhere(context, stickBanner);
        }
    };

    @Override
    public void preInit(Application application) {
        // SDK logging is switched off before the app key and channel are handed to the SDK.
        UMConfigure.setLogEnabled(false);
        MessageApplication.getInstance().preInit(application);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void initConfig(Application application, boolean hasRead) {
        initUmengSDK(application, hasRead);
    }

    @Override
    public void initUmeng() {
        // Unlike initConfig, this skips the privacy check and runs on the caller's thread.
        // UIUtils.getContext() must return an Application, or the cast throws.
        MessageApplication.getInstance().init((Application) UIUtils.getContext(), ConfigConstant.getInstance().appLogoResId, umengPushCallback);
    }

    private void initUmengSDK(final Application application, boolean hasRead) {
        //未同意隐私协议时不初始化
        if (!CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false)) {
            return;
        }
        // When hasRead is true, init runs on a new thread and initConfig returns before
        // registration starts. When it is false, init runs synchronously on the caller's thread.
        if (hasRead) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MessageApplication.getInstance().init(application, ConfigConstant.getInstance().appLogoResId, umengPushCallback);
                }
            }).start();
        } else {
            MessageApplication.getInstance().init(application, ConfigConstant.getInstance().appLogoResId, umengPushCallback);
        }
    }

    @Override
    public boolean routeSkip(AppRouteOperationTypeEnum appRouteOperationTypeEnum, Map<String, Object> data) {
        // Every PUSH_MESSAGE request returns true, even when no banner could be obtained. Other
        // operation types return false and are left unhandled here.
        if (appRouteOperationTypeEnum == AppRouteOperationTypeEnum.PUSH_MESSAGE) {
            Context context = (Context) data.get("context");
            StickBanner stickBanner = null;
            if (data.containsKey("stickBanner")) {
                stickBanner = (StickBanner) data.get("stickBanner");
            }
            // A StickBanner object under "stickBanner" takes priority. If it is absent or null, a
            // non-empty JSON string under "stickBannerValue" is parsed instead.
            if (stickBanner == null) {
                //用string
                if (data.containsKey("stickBannerValue")) {
                    String stickBannerValue = (String) data.get("stickBannerValue");
                    if (!TextUtils.isEmpty(stickBannerValue)) {
                        stickBanner = GsonHelper.getInstance().fromJson(stickBannerValue, StickBanner.class);
                    }
                }
            }
            if (stickBanner != null) {
                goToWhere(context, stickBanner);
            }
            return true;
        }
        //都不处理
        return false;
    }

    private void goToWhere(final Context context, final StickBanner stickBanner) {
        try {
            // switchPage runs later on the UI thread, so this catch covers only failures to post.
            // In that case, navigation to the main page is posted with the same context.
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    switchPage(stickBanner, context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().build("/jzhomeland/MainPage").navigation(context);
                }
            });
        }
    }

    private void switchPage(StickBanner stickBanner, Context context) {
        // A null banner, or a param string that Gson cannot parse as a string-to-string map, sends
        // the user to the home page.
        if (stickBanner == null) {
            openToHomePage(context);
            return;
        }
        HashMap<String, String> param = null;
        try {
            param = new Gson().fromJson(stickBanner.getParam(), new TypeToken<HashMap<String, String>>() {}.getType());

        } catch (Exception e) {
            e.printStackTrace();
            openToHomePage(context);
            return;
        }
        try {
            /**
             * type：
             * 1: 打开网页，forward 为地址
             * 2: 打开 RN 路由，forward 为页面类型
             * 3: 打开本地页面，forward 为类名
             * 其他: 回到首页
             */
            String type = stickBanner.getType();
            // A null type is turned into "" because a switch on a null String throws. The empty
            // string then falls to the default case, which goes home.
            if (TextUtils.isEmpty(type)) {
                type = "";
            }

            // Type strings map to branches as follows: "1" gives 0 for a web page, "2" gives 1 for
            // an RN route, "3" gives 2 for a native activity, and anything else gives -1 for the
            // home page.
            int typeInt = -1;
            switch (type) {
                case "1":
                    typeInt = 0;
                    break;
                case "2":
                    typeInt = 1;
                    break;
                case "3":
                    typeInt = 2;
                    break;
                default:
                    typeInt = -1;
                    break;
            }
            switch (typeInt) {
                case -1:
                    openToHomePage(context);
                    break;
                case 0:
                    // The title defaults to the app name. Whenever the banner's param string is
                    // non-null, it is replaced by param's "title" entry, which is null if that key
                    // is missing.
                    String title = AppUtils.getAppName(context);
                    if (stickBanner.getParam() != null) {
                        title = param.get("title");
                    }
                    if (context instanceof Activity) {
                        ARouter.getInstance().build("/h5/webView").withBoolean("isRemoteUrl", true).withString("loadFileUrl", stickBanner.getForward()).withString("intentName", title).withBoolean("mOpenExistBtn", false).navigation();
                    } else {
                        ARouter.getInstance().build("/h5/webView").withBoolean("isRemoteUrl", true).withString("loadFileUrl", stickBanner.getForward()).withString("intentName", title).withBoolean("mOpenExistBtn", false).navigation();
                    }
                    break;
                case 1:

                    // forward must be an integer string here. Input such as "abc" throws
                    // NumberFormatException, which the outer catch turns into a home-page visit. A
                    // value of "0" means no navigation.
                    int pageType = Integer.parseInt(stickBanner.getForward());
                    if (pageType == 0) {
                        //不跳转
                        return;
                    }
                    HashMap<String, Object> bundle = new HashMap<>();
                    String pageName = null;
                    String id = null;
                    // The first config whose pageType matches supplies the RN route, the bundle
                    // key for param's "id", and any extra params. For example, pageType 5 with
                    // route "OrderDetail", key "orderId" and param {"id":"42"} gives the bundle
                    // {orderId: "42"} plus the extras.
                    AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
                    if (appDataService != null) {
                        List<MessageGotoRouteConfig> messageGotoRouteConfigList = (List<MessageGotoRouteConfig>) appDataService.getData(AppDataTypeEnum.MESSAGE_ROUTE_CONFIG);
                        for (MessageGotoRouteConfig messageGotoRouteConfig : messageGotoRouteConfigList) {
                            if (messageGotoRouteConfig.pageType == pageType) {
                                pageName = messageGotoRouteConfig.route;
                                id = messageGotoRouteConfig.key;
                                if (messageGotoRouteConfig.otherParam != null && messageGotoRouteConfig.otherParam.size() != 0) {
                                    bundle.putAll(messageGotoRouteConfig.otherParam);
                                }
                                break;
                            }
                        }
                    }
                    if (param != null) {
                        bundle.put(id, param.get("id"));
                    }
                    // If no config matched, pageName stays null and nothing opens. If an RN page
                    // is already running, the route opens inside it; otherwise a new RN page is
                    // requested.
                    if (!TextUtils.isEmpty(pageName)) {
                        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (rnService != null) {
                            if (rnService.isRunRNPage()) {
                                rnService.openRouteInCurrentPage(pageName, bundle);
                            } else {
                                rnService.requestOpenPage(pageName, bundle);
                            }
                        }
                    }
                    break;
                case 2:
                    //转本地页面
                    if (TextUtils.isEmpty(stickBanner.forward)||TextUtils.isEmpty(stickBanner.forward.trim())) {
                        return;
                    }
                    String name = stickBanner.forward;
                    try {
                        Intent intent = new Intent();
                        // forward is used as a class name in this app's package context, and param
                        // entries become string extras, skipping null keys. NEW_TASK is added
                        // because the context may not be an Activity.
                        intent.setClassName(context, name);
                        if (param != null) {
                            for (Map.Entry<String, String> entry : param.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if (key == null) {
                                    continue;
                                }
                                intent.putExtra(key, value);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //ARouter
                        try {
                            // Used when no activity has that class name. Three known class names
                            // map to ARouter paths, and any other name leaves route null.
                            // Exceptions from building or navigating the route are caught and only
                            // printed.
                            String route=null;
                            if("com.bm001.arena.android.home.MainTabActivity".equals(name)){
                                route="/jzhomeland/MainPage";
                            }else if("com.bm001.arena.na.homemaking.activity.DynamicDetailActivity".equals(name)){
                                route="/na/DynamicDetail";
                            }else if("com.bm001.arena.na.homemaking.activity.QaDetailActivity".equals(name)){
                                route="/na/QaDetail";
                            }
                            Postcard postcard = ARouter.getInstance().build(route);
                            if (param != null) {
                                for (Map.Entry<String, String> entry : param.entrySet()) {
                                    String key = entry.getKey();
                                    String value = entry.getValue();
                                    if (key == null) {
                                        continue;
                                    }
                                    postcard.withString(key, value);
                                }
                            }
                            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            postcard.navigation();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }


            }
        } catch (Exception e) {
            // Exceptions from the web and RN branches land here and open the home page. The
            // native-activity branch catches its own exceptions, so they never reach this point.
            e.printStackTrace();
            openToHomePage(context);
        }
    }

    private void openToHomePage(Context context) {
        // CLEAR_TASK together with NEW_TASK clears the current task before the main page opens, so
        // the main page becomes the root of the new task.
        ARouter.getInstance().build("/jzhomeland/MainPage").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }

}
