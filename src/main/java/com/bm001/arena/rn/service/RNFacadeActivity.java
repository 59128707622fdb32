/*
 * Hosts a React Native page in a container activity and adds app-specific behaviour around it.
 * checkRNEnvComplete first decides whether the page may start, and initView may show a loading
 * overlay. A load-finish marker listener and notificationNativeRenderFinish later take that
 * overlay down. configRNParam gathers user, company, token and public parameters for the JS side,
 * both at start and each time openRoute emits a route event to an already running React context.
 * Lifecycle and key callbacks mark this activity as the foreground one, close dismissible messages
 * and apply the slide transitions.
 */
package com.bm001.arena.rn.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.BuildConfig;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.R;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.preload.ReactRootViewItem;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.service.FloatingManager;
import com.bm001.arena.service.floatview.FloatViewListener;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.service.layer.data.PageClassTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.monitor.PageTypeEnum;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.service.layer.na.action.NativeActionTypeEnum;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.screenshot.RxScreenshotDetector;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 在外观模式的基础上 加入了一些 App定制功能
 */
public class RNFacadeActivity extends RNRunContainerActivity {

    /**
     * Replaced on each screenshotObserve call after the previous instance's float window is
     * dismissed, so this field refers to a single screenshot float window.
     */
    private FloatingManager mFloatingManager;

    /**
     * Cancelled in notificationNativeRenderFinish, when non-null, before the overlay fade-out
     * starts.
     */
    private AnimatorSet mLoadingAnimationSet;

    /**
     * Looked up only after super.onCreate, so it is null until then and setKeepScreenOn does
     * nothing in that window.
     */
    private View mRlRnRoot;

    private Runnable preLoadFinishCallback;

    /**
     * Kept so onDestroy can unregister the load-finish listener; stays null when initView did not
     * register one.
     */
    private RnApplication.CustomMarkerListener mLoadFinishListener;


    /**
     * Returns a task that initialises the RN runtime and the cache layer against the application
     * context, each only if its isInitFinish() is false, so running it again does not repeat an
     * init; checkRNEnvComplete hands it to RNBootManage.
     */
    public static Runnable getInitBeforeCheckTask(){
        return () -> {
            // Both init calls take an Application, so the context from UIUtils is cast; any other
            // context type would throw ClassCastException here.
            Application context = (Application) UIUtils.getContext();
            //暂时处理一下rn框架的初始化
            if (!RnApplication.getInstance().isInitFinish()) {
                RnApplication.getInstance().init(context,ConfigConstant.getInstance().mProjectId);
            }
            if(!CacheApplication.getInstance().isInitFinish()){
                CacheApplication.getInstance().init(context);
            }
        };
    }


    /**
     * 外观接口 打开rn页面
     * @param routerKey 打开页面
     * @param rnParam
     */
    public void openRoute(String routerKey, HashMap<String, Object> rnParam) {
        // Emits only when the React instance and its current context both exist; otherwise the
        // call is silently ignored and the route event is not sent.
        ReactInstanceManager instanceManager = getReactInstanceManager();
        if(instanceManager != null && instanceManager.getCurrentReactContext() != null){
            WritableMap param = Arguments.createMap();
            param.putString("routerKey",routerKey) ;

            // Base parameters go in first so a later merge of rnParam can override same-named
            // keys, e.g. rnParam {"token":"t2"} replaces the token from the app data service and a
            // "routerKey" entry replaces the routerKey above.
            configRNParam(param); //配置基础参数

            // A null or empty rnParam skips the conversion and merge entirely.
            if(rnParam != null && rnParam.size() != 0){
                WritableMap rnData = ReactDataConvertUtil.convertMapToWritableMap(rnParam);
                param.merge(rnData);
            }
            //发送事件
            instanceManager
                    .getCurrentReactContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(getResetRNRouteListenerName(), param);
        }
    }

    /**
     * Fills the map the JS side receives with user id, auntCallName, shopCode, companyId, token
     * and rnNewModuleFlag, then the public parameters; a missing user or app data service just
     * leaves its keys out.
     */
    @Override
    protected void configRNParam(WritableMap rnParameter) {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if(userInfoService != null){
            IUserInfoStandard userInfoStandard = userInfoService.getUserInfo();
            if(userInfoStandard != null){
                rnParameter.putString("currentUserCode",userInfoStandard.getUserId());// 用户标识
            }
            //阿姨称呼  当前用户扩展数据
            String auntCallName = userInfoService.getUserInfoValue("auntCallName");
            // auntCallName is added only when non-empty, whereas shopCode below is put even when
            // null or empty.
            if(!TextUtils.isEmpty(auntCallName)){
                rnParameter.putString("auntCallName",auntCallName);
            }
            //门店ID <----> 店铺ID  当前用户扩展数据
            String shopCode = userInfoService.getUserInfoValue("shopCode");
            rnParameter.putString("shopCode",shopCode);
        }
        AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if(appDataService != null){
            // getData returns an Object that is cast to String; a value of another type would
            // throw ClassCastException, the same holding for the token below.
            String companyId = (String) appDataService.getData(AppDataTypeEnum.COMPANY_ID);
            rnParameter.putString("companyId",companyId);// arena 公司ID
            String token = (String) appDataService.getData(AppDataTypeEnum.TOKEN);
            rnParameter.putString("token",token);// token
        }

        //合并app传给rn公共参数
        JSONObject publicRNParam = RnApplication.getInstance().getPublicRNParam();
        // Passes this container's mNewRootViewFlag under the key rnNewModuleFlag.
        rnParameter.putInt("rnNewModuleFlag", mNewRootViewFlag);
        // Merged last, so any same-named key in the public parameters, such as token or companyId,
        // overrides the value set above.
        rnParameter.merge(ReactDataConvertUtil.convertJSONObectToWritableMap(publicRNParam));
    }

    /**
     * Builds an AppConfig from app name, company id, theme colour and project name and stores it
     * as a nested Bundle under appConfig; companyId stays unset without the app data service.
     */
    @Override
    protected void configCustomParam(Bundle rnParameter) {
        //app全局配置
        AppConfig appConfig = new AppConfig();
        appConfig.appName = AppUtils.getAppName(UIUtils.getContext());

        AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if(appDataService != null){
            appConfig.companyId = (String) appDataService.getData(AppDataTypeEnum.COMPANY_ID);
        }
        appConfig.mainThemeColor = ConfigConstant.getInstance().mMainThemeColor;
        appConfig.appConfigName = BuildConfig.CURRENT_PROJECT_NAME;
        //创建appConfig
        Bundle appConfigBundle = BundleUtil.getBundleByMap(JSON.parseObject(JSON.toJSONString(appConfig)));
        rnParameter.putBundle("appConfig",appConfigBundle);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_rn;
    }

    /**
     * Decides whether to show the loading overlay: shown on a module's first start or for an
     * in-service preloaded root view, and hidden later through the marker listener and
     * notificationNativeRenderFinish.
     */
    @Override
    protected void initView() {
        super.initView();

        //判断当前模块是否第一次打开 如果是则显示loading动画 根据消息机制消失loading动画
        boolean isFirstStartRN = RnApplication.isFirstStartRN(getMainComponentName());

        // In split-runtime builds, a preloaded root view still marked mInService forces the
        // overlay even for a module that has been opened before.
        if(RnApplication.needRnSplitRuntime()){//清理版本 需要分包加载的 才进行该处理
            ReactRootViewItem item = ReactNativePreLoader
                    .getReactRootViewItem(rnModuleName);
            if(item != null){
                if(item.mInService){
                    isFirstStartRN = true;
                }
            }
        }
        if(isFirstStartRN){
            //显示loading动画框 (当收到RN前端通知动画结束后才会进行隐藏)
            mFlRootViewLoading.setVisibility(View.VISIBLE);
            String mainComponentName = getMainComponentName();
            AnimationDrawable animationDrawable = null;
            // With isJZJCustomShell a progress dialog is shown instead of the frame animation,
            // leaving animationDrawable null; the listener below relies on that null to choose
            // what to stop.
            if(ConfigConstant.isJZJCustomShell()){
                MessageManager.showProgressDialog("加载中...");
            }else {
                View iv_loading = findViewById(R.id.iv_rn_loading);
                iv_loading.setVisibility(View.VISIBLE);
                // The cast requires the iv_rn_loading background to be an AnimationDrawable; any
                // other drawable throws ClassCastException here.
                animationDrawable = (AnimationDrawable) iv_loading.getBackground();
                animationDrawable.start();
            }
            // Lambdas and inner classes may capture only effectively final locals, so the possibly
            // reassigned variable is copied here.
            AnimationDrawable finalAnimationDrawable = animationDrawable;
            // This listener serves one load only. On LOAD_RN_FINISH it removes itself and clears
            // the first-start flag, so later opens skip the loading overlay. A page closed before
            // then removes it in onDestroy.
            RnApplication.addListener(mLoadFinishListener = new RnApplication.CustomMarkerListener() {
                @Override
                public void logMarker(CustomReactMarkerConstants name, String tag) {
                    // This only closes the dialog or stops the drawable; the overlay itself stays
                    // visible until notificationNativeRenderFinish fades it out.
                    if(name == CustomReactMarkerConstants.LOAD_RN_FINISH){
                        RnApplication.removeListener(this);
                        RnApplication.setFirstStartRN(mainComponentName,false);
                        // runOnUiThread runs immediately on the main thread and posts otherwise,
                        // so the dialog and drawable are always touched on the UI thread.
                        RNFacadeActivity.this.runOnUiThread(() -> {
                            if(ConfigConstant.isJZJCustomShell()){
                                MessageManager.closeProgressDialog();
                            }else {
                                if(finalAnimationDrawable != null){
                                    finalAnimationDrawable.stop();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 前端通知渲染结束 更新模块状态并隐藏loading蒙层
     */
    @Override
    public void notificationNativeRenderFinish() {
        // Called when the JS side reports rendering done: records preload and module state, then
        // fades out the overlay if it is showing; the whole body is guarded so a failure still
        // hides the overlay.
        try {
            //rn渲染结束
            if(RnApplication.isNotMainSubpackage(rnModuleName)){
                // For a non-main subpackage the preloaded root view is marked finished only if its
                // mPreLoadFinish is still false, so an already finished item is not set again.
                ReactRootViewItem reactRootViewItem = ReactNativePreLoader.getReactRootViewItem(RnApplication
                        .getModuleName(rnModuleName, mNewRootViewFlag));
                if(reactRootViewItem != null && !reactRootViewItem.mPreLoadFinish){
                    ReactNativePreLoader.setPreLoadRootViewFinish(rnModuleName,mNewRootViewFlag);
                }
            }
            //刷新状态(由于可以预加载 所以可能还在预加载中 不影响后面的加载逻辑)
            RNBootManage.getInstance().addModuleState(rnModuleName,mNewRootViewFlag,key, 2);

            //隐藏蒙层
            if(mFlRootViewLoading != null ){
                // Only a visible overlay is faded: after a 300 ms delay alpha runs 0.8 to 0 over
                // 500 ms and the overlay becomes GONE at the end, about 800 ms after this call.
                if(mFlRootViewLoading.getVisibility() == View.VISIBLE){
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //动画框消失
                            RNLifecycleMonitoring.getInstance().loadRecord("RN通知壳子显示成功");
                            Log.i("notificationNaFinish","执行关闭动画");
                            if(mLoadingAnimationSet != null){
                                mLoadingAnimationSet.cancel();
                            }
                            // The fade starts at 0.8, not the current alpha, so a fully opaque
                            // overlay first jumps to 0.8.
                            ObjectAnimator mStartAnim = ObjectAnimator.ofFloat(mFlRootViewLoading,"alpha",
                                    0.8f, 0.5f, 0.3f, 0.f);
                            mStartAnim.setDuration(500);
                            mStartAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Log.i("notificationNaFinish","关闭");
                                    mFlRootViewLoading.setVisibility(View.GONE);
                                }
                            });
                            mStartAnim.start();
                        }
                    },300);
                }
            }
        }catch (Exception e){
            // Any exception hides the overlay at once without animation, so an error in the state
            // updates cannot leave the page covered.
            e.printStackTrace();
            //出现异常 直接关闭蒙层
            if(mFlRootViewLoading != null ){
                // A failure while hiding is swallowed so nothing escapes this method.
                try{
                    mFlRootViewLoading.setVisibility(View.GONE);
                }catch (Exception e1){}
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any lookup of the foreground activity during the parent's
        // creation already finds this one.
        ArenaBaseActivity.setForegroundActivity(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature must run before content is added to the window, which is why it and
            // the slide transitions come before super.onCreate.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            init_Slide();
        }

        super.onCreate(savedInstanceState);

        mRlRnRoot = findViewById(R.id.rl_rn_root);

    }

    /**
     * Returns false while a login page is pending in the apps that ConfigConstant flags; otherwise
     * RNBootManage decides, given the splash page class (null without the app data service) and
     * the init task.
     */
    @Override
    protected boolean checkRNEnvComplete() {
        if(ConfigConstant.isBm001JZJApp() || ConfigConstant.isJZJCustomShell()){
            AppLifeMonitorService appLifeMonitorService = ServiceLayerManager.getInstance()
                    .queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
            if(appLifeMonitorService != null){
                if(appLifeMonitorService.checkPreShowPage(PageTypeEnum.LOGIN)){
                    return false;
                }
            }
        }
        AppDataService appDataService = ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.APP_DATA);
        Class splashPageClass = null;
        if(appDataService != null){
            splashPageClass = appDataService.getPageClass(PageClassTypeEnum.SPLASH);
        }
        return RNBootManage.getInstance()
                .checkRNEnvComplete(RNFacadeActivity.this, splashPageClass, RNFacadeActivity.getInitBeforeCheckTask());
    }

    /**
     * Subscribes to screenshot events on the main thread; each screenshot path replaces the float
     * window, and tapping it opens the /jzj/Feedback route with the path as outFile.
     */
    private void screenshotObserve(){
        try{
            if(mFloatingManager != null){
                mFloatingManager.dismissFloatWindow();
            }
            mFloatingManager = new FloatingManager();
            CompositeDisposable mDisposables = new CompositeDisposable();
            Disposable disposable = RxScreenshotDetector.start(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            mFloatingManager.dismissFloatWindow();
                            //显示
                            mFloatingManager.showFloatWindow(RNFacadeActivity.this,path);
                            mFloatingManager.getFloatView().setFloatListener(new FloatViewListener() {
                                @Override
                                public void onClick() {
                                    try{
                                        //意见反馈
                                        ARouter.getInstance().build("/jzj/Feedback").withString("outFile",path).navigation();
                                    }catch (Exception e){

                                    }
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
            //RxScreenshotDetector 在每次截图的时候都会回调监听
            mDisposables.add(disposable);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Logs the instance identity to tell apart reused activities.
        Log.i("RNActivity-onNewIntent",toString());
    }

    @Override
    protected void onResume() {
        //关键字段设置
        ArenaBaseActivity.setForegroundActivity(this);
        // Foreground registration and appInAction run before super.onResume, matching the order
        // used in onCreate.
        RNBootManage.getInstance().appInAction();

        super.onResume();
        Log.i("RNActivity-onResume",toString());

        Map<String,Object> param = new HashMap<>();
        // The view, or null if the layout lacks iv_lelink_btn, is passed under the key view for
        // the CHECK_EXIST_LELINK_PUSH action.
        View mLelinkButton = findViewById(R.id.iv_lelink_btn);
        param.put("view",mLelinkButton);
        NativeActionService nativeActionService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);
        if(nativeActionService != null){
            nativeActionService.openAction(NativeActionTypeEnum.CHECK_EXIST_LELINK_PUSH,this,param,null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("RNActivity-onDestroy",toString());
        // Unregisters a listener still waiting for LOAD_RN_FINISH; when initView registered none
        // this passes null.
        RnApplication.removeListener(mLoadFinishListener);

        // A message whose view reports lockScreen() stays open; any other is closed when the page
        // is destroyed, as in onPause and on back.
        if(MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()){
            MessageManager.doCloseMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()){
            MessageManager.doCloseMessage();
        }
    }

    /**
     * 处理退出动画
     */
    @Override
    public void finish() {
        super.finish();

        // Applied right after super.finish() so the slide-out-right exit animation replaces the
        // default one.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_out_right);

    }

    /**
     * Uses a 200 ms fade for both enter and exit.
     */
    private void init_fade() {
        Transition trans = new Fade().setDuration(200);
        getWindow().setEnterTransition(trans);
        getWindow().setExitTransition(trans);
    }
    /**
     * One inflated slide transition serves enter, exit and reenter.
     */
    private void init_Slide() {
        Transition trans = TransitionInflater.from(this).inflateTransition(R.transition.slide);
        getWindow().setEnterTransition(trans);
        getWindow().setExitTransition(trans);
        getWindow().setReenterTransition(trans);
    }
    /**
     * Sets only the enter transition, a 200 ms explode.
     */
    private void init_explode() {
        Transition trans = new Explode();
        trans.setDuration(200);
        getWindow().setEnterTransition(trans);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes a dismissible message but still falls through to super, so the
        // normal back action also proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(MessageManager.mLastMessageView != null && !MessageManager.mLastMessageView.lockScreen()){
               MessageManager.doCloseMessage();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the screen on while the root layout is attached; a null root makes this a no-op.
     */
    public void setKeepScreenOn(boolean keep) {
        if(mRlRnRoot != null){
            mRlRnRoot.setKeepScreenOn(keep);
        }
    }
}
