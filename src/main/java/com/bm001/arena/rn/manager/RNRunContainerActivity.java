/*
 * Hosts a React Native screen inside an Activity: it picks which module to run, prepares or reuses
 * a preloaded ReactRootView, and mounts it in the layout's root frame. onCreate reads the launch
 * data (route key, name, icon, colours and a JSON map of params) from injected fields or the
 * Intent before super.onCreate runs the delegate built by createReactActivityDelegate. That
 * delegate's onCreate decides whether to preload a fresh root view tagged with mNewRootViewFlag.
 * It then queues a task that loads the app, attaches the root view and emits a route-reset event
 * to JS. The module name and flag then locate the same cached instance in onDestroy and in the
 * EventBus host-destroy handler.
 */
package com.bm001.arena.rn.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.rn.BuildConfig;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.preload.CheckPreLoadRnFinishTask;
import com.bm001.arena.rn.preload.PreLoadReactActivity;
import com.bm001.arena.rn.preload.PreLoadReactActivityDelegate;
import com.bm001.arena.rn.preload.PreLoadReactDelegate;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.preload.ReactRootViewItem;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.CrashException;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.FloatDragView;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.view.ReactViewBackgroundDrawable;
import com.facebook.react.views.view.ReactViewGroup;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 运行容器页面，包裹react的
 */
public class RNRunContainerActivity extends PreLoadReactActivity {
    /**
     * Intent extra keys. Each one fills its field in onCreate or onCreateBefore only when the
     * field is still empty, so values set earlier (for example by ARouter injection) take
     * precedence.
     */
    public static final String INTENT_URI = "intentUri";
    public static final String INTENT_RN_MODULE_NAME = "rnModuleName";
    public static final String INTENT_CURRENT_RN_MODULE_NAME = "currentRNModuleName";
    public static final String INTENT_APP_ICON = "intentIcon";
    public static final String INTENT_APP_ICON_COLOR = "intentIconColor";
    public static final String INTENT_NAME = "intentName";
    public static final String INTENT_PAGE_BG_COLOR = "pageBgColor";

    /**
     * Carries a JSON object string that onCreate parses into param as a HashMap, but only when
     * param is still null or empty.
     */
    public static final String INTENT_MAPS = "intentMaps";
    /**
     * Route key of this page. It is sent to JS as routerKey, passed to UMUtil page begin and end,
     * given to RNBootManage module state, and matched against RNHostDestroyEventMessage.routeKey.
     */
    public String key;
    /**
     * Module to run. With split runtime it is also the component name, and it is the base name for
     * every preload cache lookup.
     */
    public String rnModuleName;
    /**
     * Only read in the developer-support branch of the delegate's onCreate, where a non-main
     * current module also forces a preload.
     */
    public String currentRNModuleName;
    public String icon;
    public String iconColor;
    public String name;
    /**
     * Zero doubles as "not set": the Intent is consulted only while it is 0, and the decor view
     * background is changed only when it ends up non-zero.
     */
    public int pageBgColor = 0;


    /**
     * Loading overlay from the content layout. It is hidden by notificationNativeRenderFinish,
     * which null-checks it.
     */
    protected View mFlRootViewLoading;
    /**
     * Container that checkFinishTask adds the ReactRootView to. onDestroy empties it.
     */
    private FrameLayout mFlRootView;
    private ReactRootView mReactRootView;
    /**
     * Handle of the pending mount task returned by CheckPreLoadRnFinishTask.start, kept so
     * clearPreLoadFinishCallbackTask can cancel it.
     */
    private CheckPreLoadRnFinishTask mLastPreLoadFinishCallback;
    /**
     * Extra launch parameters. They are merged into the launch Bundle, converted into the preload
     * map, and copied into route-reset events by configRequestParam; after onCreate with an Intent
     * it always holds "pageName".
     */
    public Map<String, Object> param;

    PreLoadReactActivityDelegate reactActivityDelegate;

    /**
     * Zero means the default preloaded root view for the module; a non-zero value names a
     * separately preloaded instance. RnApplication.getModuleName combines it with the module name
     * to form the cache key, and it is appended to the route-reset event name.
     */
    protected int mNewRootViewFlag;

    /**
     * Records this module as the last one run, starts the analytics page for key, and reports
     * state 1 to the page listener once a delegate exists; onPause mirrors this with page end and
     * state 2.
     */
    @Override
    protected void onResume() {
        super.onResume();

        RnApplication.mLastRunRnModuleName = rnModuleName;
        UMUtil.onPageBegin(key);
        if (mDelegate != null) {
            RnApplication.getInstance().settingPageListener(getReactInstanceManager(), 1, rnModuleName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMUtil.onPageEnd(key);
        if (mDelegate != null) {
            RnApplication.getInstance().settingPageListener(getReactInstanceManager(), 2, rnModuleName);
        }
    }

    /**
     * With split runtime every module is its own component; otherwise every container runs the one
     * configured module and tells screens apart only by the route key and params.
     */
    @Override
    protected String getMainComponentName() {
        return RnApplication.needRnSplitRuntime() ? rnModuleName : ConfigConstant.getInstance().mRNModuleName;
    }

    /**
     * The suffix reads mNewRootViewFlag, so the name only becomes final after the delegate's
     * onCreate has chosen the flag; calling it earlier can give a different event name.
     */
    public String getResetRNRouteListenerName() {
        // The event name must be identical at every emit site, so they all call this method.
        // A flag of 0 adds nothing: component "home" with flag 0 gives
        // "openPagehome", and with flag 3 gives "openPagehome3".
        return "openPage" + getMainComponentName() + (mNewRootViewFlag != 0 ? mNewRootViewFlag : "");
    }

    /**
     * Builds an anonymous delegate whose onCreate does the real setup. Its loadApp is emptied so
     * mounting happens only through the queued checkFinishTask.
     */
    @Override
    protected PreLoadReactActivityDelegate createReactActivityDelegate() {
        RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--获得--PreLoadReactActivityDelegate");

        reactActivityDelegate = new PreLoadReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--配置启动参数--开始");
                //配置启动参数
                Bundle result = RnApplication.getInstance().getLaunchOptions();
                //配置参数
                if (!TextUtils.isEmpty(key)) {
                    // routerKey and routerName are added only when key is non-empty; name may
                    // still be null here.
                    result.putString("routerKey", key);
                    result.putString("routerName", name);
                }
                // param is merged after the router entries, so a param entry named "routerKey"
                // replaces the key set just above. configCustomParam runs after that and can
                // override either.
                if (param != null && param.size() != 0)
                    result.putAll(BundleUtil.getBundleByMap(param));

                //配置自定义启动参数
                configCustomParam(result);

                RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--配置启动参数--" + result.toString());
                return result;
            }

            // Left empty so calls to it do nothing; the root view is instead loaded with the
            // chosen flag by PreLoadReactDelegate.loadApp inside checkFinishTask.
            @Override
            protected void loadApp(String appKey) {
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // The content view must be set before initView, because initView looks up fl_root
                // and fl_root_loading in it.
                RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--开始--创建页面");
                //加载布局
                setContentView(getContentViewLayout());
                ReactNativePreLoader.mCrrentRuntimeRnModuleName = rnModuleName;
                initView();
                //app分包架构
                if (RnApplication.needRnSplitRuntime()) {
                    //查询rn页面预加载实例
                    ReactRootViewItem item = ReactNativePreLoader.getReactRootViewItem(rnModuleName);
                    //配置启动参数--预加载时可使用
                    Bundle preLoadOptions = RnApplication.getInstance().getLaunchOptions(key);

                    // These three flags decide between: preloading a new instance (needPreLoad),
                    // falling back to the default slot after a failed preload (needResetRoot), or
                    // using or loading the cached instance.
                    boolean notMainSubpackage = RnApplication.isNotMainSubpackage(rnModuleName);
                    boolean needPreLoad = false;
                    boolean needResetRoot = false;

                    // A cached item already in service is on screen in another container, so this
                    // page needs its own newly preloaded instance.
                    if (item != null && item.mInService) {
                        needPreLoad = true;
                    } else if (getReactNativeHost().getUseDeveloperSupport()) {
                        //开发环境下直接使用预加载机制
                        //当前预加载的模块不是主包，需要预加载
                        if (notMainSubpackage ||
                                (!TextUtils.isEmpty(currentRNModuleName)
                                        && RnApplication.isNotMainSubpackage(currentRNModuleName) && (item == null || item.mInService))
                        ) {
                            needPreLoad = true;
                        } else {
                            needPreLoad = false;
                        }
                    } else {
                        // In release builds a new preload is triggered only when the cached item
                        // reports an error for this key. Its entry is dropped first, and only a
                        // main-package module is preloaded again, with the reset flag set.
                        if (item != null && item.checkError(key)) {
                            //预加载失败，删除没预加载成功的信息
                            ReactNativePreLoader.remove(rnModuleName);
                            if (!notMainSubpackage) {
                                needPreLoad = true;
                                needResetRoot = true;
                            }
                        }
                    }

                    if (needPreLoad) {
                        // After a failed main-package preload the flag stays 0, so the replacement
                        // takes the default slot. Otherwise a fresh flag is used; for example a
                        // value of 3 makes the cache key getModuleName(module, 3) and the event
                        // "openPage<module>3".
                        if (mNewRootViewFlag == 0 && needResetRoot) {
                            //预加载失败
                            mNewRootViewFlag = 0;
                        } else {
                            //使用最新的标志
                            mNewRootViewFlag = RnApplication.getInstance().getNewRootViewFlag();
                        }

                        //添加启动新的rn模块的标记
                        preLoadOptions.putInt("rnNewModuleFlag", mNewRootViewFlag);
                        //保证rn模块实例一定存在
                        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
                            // One-shot listener: it removes itself on the first
                            // ADD_PRE_MODULE_TO_CACHE marker for any module, but records module
                            // state only when that marker is for this module.
                            @Override
                            public void logMarker(CustomReactMarkerConstants name, String moduleName) {
                                if (name == CustomReactMarkerConstants.ADD_PRE_MODULE_TO_CACHE) {
                                    RnApplication.removeListener(this);
                                    //保证新页面实例创建挂载成功
                                    if (rnModuleName.equals(moduleName)) {
                                        RNBootManage.getInstance().addModuleState(rnModuleName, mNewRootViewFlag, key, 1);
                                    }
                                }
                            }
                        });
                        // Preloads with the launch options plus param, using the flag chosen
                        // above, so checkFinishTask and onDestroy can look up the same entry.
                        ReactNativePreLoader.preLoad(RNRunContainerActivity.this, rnModuleName, ReactDataConvertUtil.configBundleParamToMap(preLoadOptions, param), true, mNewRootViewFlag);
                    } else {
                        //不需要预加载
                        if (ReactNativePreLoader.getReactRootView(rnModuleName) == null) {
                            // Only a non-main module without a cached root view is loaded here; a
                            // main-package module with no view gets no extra loading on this path.
                            if (notMainSubpackage) {
                                //非主包且无实例，预加载
                                //保证rn模块实例一定存在
                                RnApplication.addListener(new RnApplication.CustomMarkerListener() {
                                    @Override
                                    public void logMarker(CustomReactMarkerConstants name, String moduleName) {
                                        if (name == CustomReactMarkerConstants.ADD_PRE_MODULE_TO_CACHE) {
                                            RnApplication.removeListener(this);
                                            //保证新页面实例创建挂载成功
                                            if (rnModuleName.equals(moduleName)) {
                                                RNBootManage.getInstance().addModuleState(rnModuleName, mNewRootViewFlag, key, 1);
                                            }
                                        }
                                    }
                                });
                                //处理加载资源文件和预加载过程
                                RNBootManage.checkPreLoaderSuccess(rnModuleName, param, RNRunContainerActivity.this);
                                // Resource loading and preloading for the module, keyed by this
                                // page's route key, after checkPreLoaderSuccess is registered for
                                // the same module.
                                ReactNativePreLoader.loadFileAndPreLoad(RNRunContainerActivity.this, rnModuleName, false, key, param);
                            }
                        } else {
                            //将当前rn页面key添加到rn模块状态
                            RNBootManage.getInstance().addModuleState(rnModuleName, mNewRootViewFlag, key, 1);
                        }
                    }
                }
                // Runs once CheckPreLoadRnFinishTask reports the preload for this component and
                // flag as finished. It loads the app, marks the cache item in service, attaches
                // the root view, optionally resets the JS route and resumes the host.
                Runnable checkFinishTask = new Runnable() {
                    @Override
                    public void run() {
                        RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--检查预加载是否完成任务--成功");
                        //获取PreLoadReactDelegate对象
                        final PreLoadReactDelegate delegate = createReactDelegate();
                        //配置EventBus参数
                        configEventBusParam(delegate);
                        //加载ReactRootView
                        try {
                            // If loading throws, the activity finishes before anything is
                            // attached.
                            delegate.loadApp(getMainComponentName(), mNewRootViewFlag);
                        } catch (Throwable e) {
                            RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--检查预加载是否完成任务--加载RootView出现错误--", e);
                            RNRunContainerActivity.this.finish();
                            return;
                        }
                        // Marking the item in service makes the next container for this module
                        // take the new-instance branch in onCreate.
                        ReactRootViewItem item = ReactNativePreLoader.getReactRootViewItem(RnApplication.getModuleName(rnModuleName, mNewRootViewFlag));
                        if (item != null) {
                            item.mInService = true;
                        }
                        RNLifecycleMonitoring.getInstance().loadRecord("获得ReactRootView");
                        //使用delegate获取ReactRootView
                        mReactRootView = delegate.getReactRootView();
                        //性能优化点
                        optimizeRnRedraw();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mReactRootView.setLayoutParams(params);
                        //将ReactRootView添加根布局上
                        try {
                            // A preloaded view may still have a parent, and addView then throws
                            // IllegalStateException. Its parent is removed only when the message
                            // mentions removeView(); the add is retried once, and a second failure
                            // is reported, shown as a toast and closes the page.
                            mFlRootView.addView(mReactRootView);
                        } catch (IllegalStateException e) {
                            if (e.getMessage().contains("removeView()")) {
                                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                                if (parent != null)
                                    parent.removeView(mReactRootView);
                            }
                            //重新添加
                            try {
                                mFlRootView.addView(mReactRootView);
                            } catch (Exception e1) {
                                CrashReport.postCatchedException(e1);
                                UIUtils.showToastShort("打开页面出现错误，请重新打开！");
                                RNRunContainerActivity.this.finish();
                                return;
                            }

                        }
                        mReactRootView.requestLayout();
                        RNLifecycleMonitoring.getInstance().loadRecord("挂载ReactRootView到Activity页面容器--成功");

                        boolean firstOpen = false;
                        // On RN 0.66.3 the route is reset on every open; on other versions only on
                        // the first open of a non-main module.
                        boolean openState = RnApplication.RNVersion.isRN_0_66_3();
                        if (openState || RnApplication.isNotMainSubpackage(rnModuleName)) {
                            firstOpen = ReactNativePreLoader.isFirstOpen(RnApplication.getModuleName(rnModuleName, mNewRootViewFlag));
                            if (openState || firstOpen) {
                                try {
                                    WritableMap param = Arguments.createMap();
                                    param.putString("routerKey", key);

                                    boolean forcedToJump = false;
                                    boolean devMode = false;
                                    try {
                                        devMode = getReactNativeHost().getUseDeveloperSupport();
                                    } catch (Exception e) {

                                    }
                                    param.putBoolean("needResetRoot", true);
                                    // forcedToJump is true only on 0.66.3 when not in developer
                                    // mode and not on first open. For example, a release build
                                    // reopening a 0.66.3 module sends true, while its first open
                                    // sends false.
                                    if (devMode || firstOpen) {
                                        forcedToJump = false;
                                    } else {
                                        forcedToJump = RnApplication.RNVersion.isRN_0_66_3();
                                    }
                                    param.putBoolean("forcedToJump", forcedToJump);
                                    // Request params are copied only when param has entries.
                                    // configRNParam runs afterwards, so a subclass can override
                                    // them.
                                    if (RNRunContainerActivity.this.param != null && !RNRunContainerActivity.this.param.isEmpty()) {
                                        configRequestParam(param);
                                    }
                                    configRNParam(param);
                                    try {
                                        // If the emit throws, only the key is logged, without the
                                        // payload.
                                        RnApplication.getInstance().emit(getReactInstanceManager(), getResetRNRouteListenerName(), param);
                                        RNLifecycleMonitoring.getInstance().loadRecord("重置RN路由到指定页面--" + RNRunContainerActivity.this.key + "--param--" + JSON.toJSONString(param));
                                    } catch (Exception e) {
                                        RNLifecycleMonitoring.getInstance().loadRecord("重置RN路由到指定页面--" + RNRunContainerActivity.this.key);
                                    }
                                } catch (Exception e) {
                                }
                            }

                        }

                        // Resumes the host through the React delegate after mounting, when one
                        // exists.
                        if (mReactDelegate != null) {
                            mReactDelegate.onHostResume();
                        }
                        RnApplication.logMarker(CustomReactMarkerConstants.LOAD_RN_FINISH, getMainComponentName());
                    }
                };
                RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--检查预加载是否完成任务--启动");
                // Keeps the handle so the pending mount can be cancelled; the flag passed here is
                // the one chosen above.
                mLastPreLoadFinishCallback = CheckPreLoadRnFinishTask.start(checkFinishTask, false, getMainComponentName(), mNewRootViewFlag);
            }
        };
        return reactActivityDelegate;
    }

    /**
     * Copies the route key, component name and flag onto the delegate; these are the same three
     * values onReceiveHostDestroyMsg compares. Does nothing for a null delegate.
     */
    private void configEventBusParam(PreLoadReactDelegate delegate) {
        //配置EventBus参数
        if (delegate != null) {
            delegate.mRouteKey = key;
            delegate.mRnModuleName = getMainComponentName();
            delegate.mNewRootViewFlag = mNewRootViewFlag;
        }
    }

    /**
     * Re-runs queryChild on each global layout pass until it returns true, then unregisters. An
     * exception is printed and the listener stays registered for the next pass.
     */
    private void optimizeRnRedraw() {
        mReactRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (queryChild(mReactRootView)) {
                        mReactRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Depth-first search that follows the first container child it meets and returns that
     * subtree's result without looking at later siblings. It returns true after clearing the
     * ReactViewBackgroundDrawable of the first childless ReactViewGroup it finds. For example,
     * root, then group A, then an empty B with such a background: B becomes transparent and true
     * is returned. An empty ReactViewGroup without that drawable is skipped, and non-ViewGroup
     * children are ignored.
     */
    private boolean queryChild(ViewGroup viewGroup) {
        boolean stopQuery = false;

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            boolean haveChild = false;
            View child = viewGroup.getChildAt(i);
            if (child instanceof ReactViewGroup) {
                if (((ReactViewGroup) child).getChildCount() == 0) {
                    // 没有子视图的RN视图，去掉背景
                    if (child.getBackground() != null) {
                        Drawable drawble = child.getBackground();
                        if (drawble instanceof ReactViewBackgroundDrawable) {
                            stopQuery = true;
                            child.setBackgroundColor(Color.TRANSPARENT);
                            break;
                        }
                    }
                } else {
                    haveChild = true;
                }
                if (haveChild) {
                    return queryChild((ViewGroup) child);
                }
            } else if (child instanceof ViewGroup) { // 类型非RN自身的
                return queryChild((ViewGroup) child);
            }
        }
        return stopQuery;
    }

    /**
     * Any layout returned by getContentViewLayout must contain fl_root, because checkFinishTask
     * adds the root view to it; fl_root_loading is optional, since its only user null-checks it.
     */
    protected void initView() {
        mFlRootView = findViewById(R.id.fl_root);
        mFlRootViewLoading = findViewById(R.id.fl_root_loading);
    }

    protected int getContentViewLayout() {
        return R.layout.rn_loading;
    }

    /**
     * Fills rnModuleName from the Intent only when it is not already set.
     */
    @Override
    protected void onCreateBefore(Bundle savedInstanceState) {
        super.onCreateBefore(savedInstanceState);
        if (TextUtils.isEmpty(rnModuleName))
            rnModuleName = getIntent().getStringExtra(INTENT_RN_MODULE_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here: injection, EventBus registration, Intent fallbacks and background
        // all happen before super.onCreate, because that call creates the delegate whose onCreate
        // reads key, param and rnModuleName.
        RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--onCreate--时间-" + SystemClock.uptimeMillis());
        RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--onCreate");
        try {
            // Injection failures are only printed, so the Intent fallbacks below still fill the
            // fields.
            ARouter.getInstance().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        RnApplication.mLastRunRnModuleName = getMainComponentName();

        Intent intent = getIntent();
        if (intent != null) {
            if (TextUtils.isEmpty(key)) {
                key = intent.getStringExtra(INTENT_URI);
            }
            if (TextUtils.isEmpty(icon)) {
                icon = intent.getStringExtra(INTENT_APP_ICON);
            }
            if (TextUtils.isEmpty(iconColor)) {
                iconColor = intent.getStringExtra(INTENT_APP_ICON_COLOR);
            }
            if (TextUtils.isEmpty(name)) {
                name = intent.getStringExtra(INTENT_NAME);
            }
            if (pageBgColor == 0) {
                pageBgColor = intent.getIntExtra(INTENT_PAGE_BG_COLOR, 0);
            }
            if (param == null || param.size() == 0) {
                String strParams = intent.getStringExtra(INTENT_MAPS);
                if (!TextUtils.isEmpty(strParams)) {
                    try {
                        // A parse failure leaves param null, and it is then replaced by an empty
                        // map, so later code can rely on param being non-null.
                        param = JSON.parseObject(strParams, HashMap.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (param == null) {
                param = new HashMap<>(1);
            }
            // Added even when name is null, so "pageName" is always a key in param.
            param.put("pageName", name);
        }

        // 页面设置背景色
        if (pageBgColor != 0) {
            try {
                getWindow().getDecorView().setBackground(new ColorDrawable(pageBgColor));
            } catch (Exception e) {
            }
        }
        //准备完成后，再执行preload
        super.onCreate(savedInstanceState);
        //状态栏样式--白色，状态栏字体颜色--黑色
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        //调试工作面板
        if (RnApplication.DEBUG) {
            // Debug-only floating button placed on the decor view at 200, 100; it opens the dev
            // options menu or shows a toast when no instance manager exists.
            FrameLayout mRoot = (FrameLayout) (getWindow().getDecorView());
            FloatDragView.addFloatDragView(new int[]{
                    200, 100
            }, this, mRoot, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReactInstanceManager reactInstance = getReactInstanceManager();
                    if (reactInstance != null)
                        reactInstance.getDevSupportManager().showDevOptionsDialog();
                    else
                        UIUtils.showToastShort("RN初始化失败，请初始化成功再试");
                }
            });
        }
        //rn微应用首次打开检测机制
        boolean rnMicroAppFirstOpenCheck = ReactNativePreLoader.isFirstOpen(getMainComponentName());
        // Decides whether a separate route-reset must be sent for this open. A non-main module
        // whose item is in service skips it, because the delegate's preload path handles that
        // case; a main-package item not yet shown asks RNBootManage whether this route key is a
        // first open.
        ReactRootViewItem item = ReactNativePreLoader.getReactRootViewItem(getMainComponentName());
        if (item != null && item.mInService) {
            //rn微应用--非主包
            if (RnApplication.isNotMainSubpackage(getMainComponentName())) {
                rnMicroAppFirstOpenCheck = false;
            }
        } else if (!RnApplication.isNotMainSubpackage(rnModuleName) && item != null) {
            if (!item.mShowed) {
                rnMicroAppFirstOpenCheck = RNBootManage.getInstance().checkRouteFirstOpen(key);
            }
        }
        if (rnMicroAppFirstOpenCheck) {
            // Emits the route reset straight through RCTDeviceEventEmitter once the check task
            // runs, then marks the item shown so later opens do not repeat it.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ReactInstanceManager reactInstanceManager;
                    try {
                        // getReactInstanceManager may throw. In that case the progress dialog is
                        // closed, the foreground container (which may be a different
                        // RNRunContainerActivity) is finished, and the error is reported.
                        reactInstanceManager = getReactInstanceManager();
                    } catch (Throwable throwable) {
                        //关闭进度条
                        MessageManager.closeProgressDialog();

                        UIUtils.showToastShort("打开页面出现错误请重试");
                        Activity topActivity = ArenaBaseActivity.getForegroundActivity();
                        if (topActivity instanceof RNRunContainerActivity) {
                            topActivity.finish();
                        }
                        //收集异常信息
                        CrashReport.postCatchedException(new CrashException("ReactNative运行容器页面--首次打开检查--重置微应用路由--失败", throwable));
                        return;
                    }
                    if (reactInstanceManager != null) {
                        //向rn发送路由指令
                        WritableMap param = Arguments.createMap();
                        //有些参数需要在RN继续传递
                        configRequestParam(param);
                        //重置rn路由参数
                        try {
                            //配置rn参数
                            configRNParam(param);
                            //配置路由key参数，rn端需要用到
                            param.putString("routerKey", RNRunContainerActivity.this.key);
                            // routerKey is written after the request params and configRNParam, so
                            // it always overrides a param entry named "routerKey". For example,
                            // param {routerKey: "x"} with key "a" sends "a".
                            reactInstanceManager.
                                    getCurrentReactContext().
                                    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                                    emit(getResetRNRouteListenerName(), param);

                            item.mShowed = true;
                        } catch (Exception e) {
                            //发送信息时出现异常，可能是rn未准备好，拦截异常
                        }
                    } else {
                        //关闭进度条
                        MessageManager.closeProgressDialog();
                        //rn未准备好，提示并关闭rn页面
                        UIUtils.showToastShort("请重新打开");
                        Activity topActivity = ArenaBaseActivity.getForegroundActivity();
                        if (topActivity instanceof RNRunContainerActivity) {
                            topActivity.finish();
                        }
                    }
                }
            };
            RNLifecycleMonitoring.getInstance().loadRecord("ReactNative运行容器页面--首次打开检查--重置微应用路由");
            // Uses the start overload without a flag, so it waits on the component name alone,
            // unlike the mount task.
            CheckPreLoadRnFinishTask.start(runnable, false, false, getMainComponentName());
        }
    }

    /**
     * Hook called last in getLaunchOptions, so a subclass's entries override router keys and
     * param.
     */
    protected void configCustomParam(Bundle result) {

    }

    /**
     * Converts param into a WritableMap by runtime type. Long is sent as its decimal string
     * because WritableMap has no long setter, so 12345678901234567 stays exact. Other types such
     * as Double also become strings, so 1.5 becomes "1.5". The loop variable shadows the key
     * field.
     */
    protected void configRequestParam(WritableMap param) {
        if (RNRunContainerActivity.this.param != null && RNRunContainerActivity.this.param.size() != 0) {
            for (String key : RNRunContainerActivity.this.param.keySet()) {
                Object value = RNRunContainerActivity.this.param.get(key);
                if (value instanceof String) {
                    param.putString(key, (String) value);
                } else if (value instanceof JSONObject) {
                    param.putMap(key, ReactDataConvertUtil.convertJSONObectToWritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    param.putArray(key, ReactDataConvertUtil.convertJSONArrayToWritableAarray((JSONArray) value));
                } else if (value instanceof Long) {
                    param.putString(key, String.valueOf(value));
                } else if (value instanceof Boolean) {
                    param.putBoolean(key, (boolean) value);
                } else if (value instanceof Integer) {
                    param.putInt(key, (int) value);
                } else {
                    param.putString(key, String.valueOf(value));
                }
            }
        }
    }

    /**
     * Hook for subclasses to add route-reset entries. It runs after configRequestParam and, in the
     * first-open path, before routerKey is set.
     */
    protected void configRNParam(WritableMap param) {

    }

    /**
     * Posts to the UI thread so it can be called from any thread; a failure while hiding the
     * overlay is ignored.
     */
    public void notificationNativeRenderFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFlRootViewLoading != null) {
                    try {
                        mFlRootViewLoading.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Empties the frame so the root view no longer belongs to this activity, then releases the
     * cache entry. A non-zero flag or a margin module removes the entry; for example, flag 3
     * removes getModuleName(module, 3). Otherwise the shared entry is kept for reuse and just
     * marked out of service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        RnApplication.getInstance().checkResetReactNativeHostTask();
        //清理页面，防止泄漏
        if (mFlRootView != null) {
            mFlRootView.removeAllViews();
        }
        //释放预加载视图
        String preModuleName = RnApplication.getModuleName(rnModuleName, mNewRootViewFlag);
        if (mNewRootViewFlag != 0 || RnApplication.isMarginModule(rnModuleName)) {
            //明确使用新的预加载实例，则移除它
            ReactNativePreLoader.remove(preModuleName);
        } else {
            //复用旧的预加载实例
            ReactRootViewItem preLoadItem = ReactNativePreLoader.getReactRootViewItem(preModuleName);
            if (preLoadItem != null) {
                preLoadItem.mInService = false;
                // Only when the RN version is at least 0.65.0 is the reused root view's id set to
                // -1.
                if (AppUtils.compareVersion(BuildConfig.REACT_NATIVE_VERSION, "0.65.0") >= 0) {
                    preLoadItem.mReactRootView.setId(-1);
                }
            }
        }
    }

    /**
     * Forwards permission results to every non-null fragment as well as the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) return;

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Cancels the pending mount task, if any, so checkFinishTask does not run.
     */
    public void clearPreLoadFinishCallbackTask() {
        if (mLastPreLoadFinishCallback != null) mLastPreLoadFinishCallback.cancle();
    }


    /**
     * Runs on the main thread and acts only when route key, component name and flag all match this
     * container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHostDestroyMsg(RNHostDestroyEventMessage msg) {

        //收到消息处理
        if (key.equals(msg.routeKey) && getMainComponentName().equals(msg.rnModuleName) && mNewRootViewFlag == msg.newRootViewFlag) {
            doHostDestroy();
        }
    }

    /**
     * On 0.66.3, a default-slot container (flag 0) resets the JS route to the preload initial page
     * and keeps its root view mounted but marks the item unused; a flagged container unmounts
     * instead. Other versions unmount and drop the reference. Then, if the host has an instance,
     * its manager gets onHostDestroy for this activity, and the cached view is detached.
     */
    private void doHostDestroy() {
        String moduleName = getMainComponentName();
        if (mReactRootView != null) {
            if (RnApplication.RNVersion.isRN_0_66_3()) {
                ReactRootViewItem item;
                try {
                    if (mNewRootViewFlag == 0) {
                        String route = RnApplication.getInstance().getAndroidPreLoadInitPageRoute(moduleName);
                        WritableMap param = Arguments.createMap();
                        param.putString("name", route);
                        param.putBoolean("needResetRoot", true);
                        try {
                            //重置rn端的路由
                            RnApplication.getInstance().emit(getReactInstanceManager(), getResetRNRouteListenerName(), param);
                            RNLifecycleMonitoring.getInstance().loadRecord("重置RN路由到指定页面--" + route + "--param--" + JSON.toJSONString(param));
                        } catch (Exception e) {
                            RNLifecycleMonitoring.getInstance().loadRecord("重置RN路由到指定页面--" + route);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // In finally, so the item is released or the view unmounted even when the
                    // route reset throws.
                    if (mNewRootViewFlag == 0) {
                        item = ReactNativePreLoader.getReactRootViewItem(moduleName);
                        if (item != null) item.mUsed = false;
                    } else mReactRootView.unmountReactApplication();
                }
            } else {
                mReactRootView.unmountReactApplication();
                mReactRootView = null;
            }
        }
        //执行关闭任务
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(this);
        }

        //释放视图
        ReactNativePreLoader.deatchView(RnApplication.getModuleName(moduleName, mNewRootViewFlag));
    }

}
