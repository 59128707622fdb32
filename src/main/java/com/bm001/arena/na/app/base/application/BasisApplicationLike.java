/*
 * Provides the Tinker-based application delegate that runs the app's startup.
 * onBaseContextAttached installs MultiDex and Tinker. onCreate then runs initApp, which installs
 * crash catching, copies the basic config and branches by process. The main process gets the
 * activity lifecycle tracker, the cache, Bugly, the saved environment, RN config and app data. A
 * ':channel' process only gets the cache and the message service config. The static instance and
 * REAL_PACKAGE_NAME are shared state, and subclasses supply package, theme, company and WeChat
 * values through initAppParams.
 */
package com.bm001.arena.na.app.base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bm001.arena.ArenaBasisApplication;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.ArenaBaseConstant;
import com.bm001.arena.basis.application.ApplicationActivityLifecycle;
import com.bm001.arena.basis.application.IAppStatusListener;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.tinker.MyLogImp;
import com.bm001.arena.na.app.base.tinker.TinkerManager;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.na.MessageService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.CrashException;
import com.bm001.arena.util.UIUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.socialize.PlatformConfig;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses call initAppParams and may override initAppSetting, which runs after any saved
 * environment has been applied; the class registers itself for front/back events, but its own
 * handlers are empty.
 */
public abstract class BasisApplicationLike extends DefaultApplicationLike implements IAppStatusListener {
    /**
     * Assigned in onBaseContextAttached, so getInstance returns null until the base context has
     * been attached.
     */
    private static BasisApplicationLike instance;
    /**
     * Set only in the main process by initAppForMainProcess; while it is null, registering or
     * unregistering status listeners silently does nothing.
     */
    private ApplicationActivityLifecycle mApplicationActivityLifecycle;
    /**
     * 是否已读过隐私时政
     */
    private boolean mPrivacyReadFlag;

    public BasisApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static BasisApplicationLike getInstance() {
        return instance;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Assigned before MultiDex and Tinker are installed, so code running during those steps
        // can already reach getInstance.
        instance = this;
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(base);

        TinkerManager.setTinkerApplicationLike(this);

        // Order matters here: the delegate is handed to TinkerManager first, then crash
        // protection, retry and logging are configured, and only after that is Tinker installed.
        TinkerManager.initFastCrashProtect();
        //should set before tinker is installed
        TinkerManager.setUpgradeRetryEnable(true);

        //Tinker日志 
        TinkerInstaller.setLogIml(new MyLogImp());

        //安装tinker
        TinkerManager.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initApp();
    }

    /**
     * Written only by initAppParams and stays null until a subclass calls it.
     */
    public static String REAL_PACKAGE_NAME;

    /**
     * Copies the values into ConfigConstant and BasisConfigConstant, then registers WeChat and
     * work WeChat sharing with UMeng's PlatformConfig. The work WeChat values come from static
     * BasisConfigConstant fields, not from parameters. Both file providers use the runtime package
     * name rather than the packageName argument, so package 'x.y' gives 'x.y.fileprovider'.
     */
    protected void initAppParams(String packageName, String mainThemeColor, String mainCompanyId, String wxAppId, String wxAppSecret) {
        REAL_PACKAGE_NAME = packageName;
        ConfigConstant.getInstance().mMainThemeColor = mainThemeColor;
        ConfigConstant.getInstance().setMainThemeColorValue(mainThemeColor);
        ConfigConstant.getInstance().mCompanyId = mainCompanyId;
        BasisConfigConstant.mWxAppId = wxAppId;
        BasisConfigConstant.mWxAppSecret = wxAppSecret;
        PlatformConfig.setWeixin(wxAppId, wxAppSecret);
        PlatformConfig.setWXFileProvider(getApplication().getPackageName() + ".fileprovider");
        // 微信分享：企业微信
        PlatformConfig.setWXWork(BasisConfigConstant.weworkShareWorkId, BasisConfigConstant.weworkShareAppSecret, BasisConfigConstant.weworkShareAppAgentId, BasisConfigConstant.weworkShareAppSchema);
        PlatformConfig.setWXWorkFileProvider(getApplication().getPackageName() + ".fileprovider");
    }


    /**
     * 初始化应用
     */
    private void initApp() {

        //初始化崩溃日志
        initCrashConfig();

        // Runs in every process, after crash catching is installed and before the message service
        // lookup below.
        initBasis();

        // preInit runs in every process; the service may be absent, which is why each use is
        // null-checked.
        MessageService messageService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
        if (messageService != null) {
            messageService.preInit(getApplication());
        }

        //获取当前进程是主进程
        boolean isMainProcess = UMUtils.isMainProgress(getApplication());
        // A process that is not the main one is set up further only when its name contains
        // ':channel'. Any other name, or a null name, gets nothing beyond crash catching,
        // initBasis and preInit.
        if (isMainProcess) {
            //初始化主进程
            initAppForMainProcess();

            if (messageService != null) {
                messageService.initConfig(getApplication(), isMainProcess);
            }
        } else {
            //获取多进程名字
            String processName = getProcessName(getApplication());
            if (processName != null) {
                //其他进程
                if (processName.contains(":channel")) {
                    // The cache is initialised here because initAppConfig, which does it in the
                    // main process, never runs in this one; initConfig is passed false for the
                    // main-process flag.
                    MessageService channelMessageService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
                    if (channelMessageService != null) {
                        CacheApplication.getInstance().init(getApplication());
                        channelMessageService.initConfig(getApplication(), false);
                    }
                }
            }
        }
    }

    private void initBasis() {
        ArenaBaseConstant.SERVER_URL = BasisConfigConstant.SERVER_URL;
        ArenaBaseConstant.SERVER_FW_URL = BasisConfigConstant.SERVER_FW_URL;

        ArenaBasisApplication.getInstance().init(getApplication());
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * 初始化应用
     */
    private void initAppForMainProcess() {
        //注册Activity生命周期活跃记录
        mApplicationActivityLifecycle = ApplicationActivityLifecycle.getInstance();
        // Must come before registerAppStatusListener below, which returns early while the field is
        // null. initAppConfig also initialises the cache that initBugly and initEnv read from.
        registerActivityLifecycleCallbacks(mApplicationActivityLifecycle);

        // 配置参数
        initAppConfig();

        //初始化bugly
        initBugly();

        // 读取保存的环境，再初始化app配置
        initEnv();

        //应用进入前后台监听
        registerAppStatusListener(this);

        // App data is loaded last, after the environment and RN config are in place.
        AppDataService appDataService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            appDataService.initData();
        }
    }

    /**
     * 初始化bugly
     */
    private void initBugly() {
        // The strategy adds user fields to each crash report through a callback, and it overrides
        // the device ID when the read flag is false.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplication());
        // 自定义日志
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Returns an empty map when the user service or its user info is missing;
                // otherwise it returns login account, user id and company id, in that insertion
                // order.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                String loginAccount;
                String userId;

                UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                if (userInfoService != null) {
                    IUserInfoStandard userInfoBean = userInfoService.getUserInfo();
                    if (userInfoBean != null) {
                        loginAccount = userInfoBean.getLoginAccout();
                        userId = userInfoBean.getUserId();
                        map.put("loginAccout", loginAccount);
                        map.put("userId", userId);
                        map.put("CompanyId", ConfigConstant.getInstance().mCompanyId);
                    }
                }
                return map;
            }
        });
        // 读取之前的隐私时政 flag
        mPrivacyReadFlag = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
        if (!mPrivacyReadFlag) {
            // Concatenates brand, model and device without separators, e.g. 'A', 'B1' and 'c' give
            // 'AB1c'.
            strategy.setDeviceID(android.os.Build.BRAND + android.os.Build.MODEL + android.os.Build.DEVICE);
        }

        // The false argument turns off Bugly debug mode; the company id and shell type are
        // attached afterwards as user data.
        CrashReport.initCrashReport(getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.putUserData(getApplication(), "CompanyId", ConfigConstant.getInstance().mCompanyId);
        CrashReport.putUserData(getApplication(), "appShellType", "release");

    }

    /**
     * 初始化 环境
     */
    private void initEnv() {
        // An empty default means nothing has been saved: switchEnv is then skipped and the default
        // environment stays, but initAppSetting runs either way.
        String envid = CacheApplication.getInstance().readFastKVCache("envid.txt", String.class, "");
        if (!TextUtils.isEmpty(envid)) {
            switchEnv(envid);
        }
        initAppSetting();
    }

    /**
     * 初始化app配置
     */
    protected void initAppSetting() {
        // rn配置
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.initRnConfig();
        }
    }

    /**
     * 注册 应用前后台监听
     *
     * @param appStatusListener
     */
    public void registerAppStatusListener(IAppStatusListener appStatusListener) {
        // This is a no-op before initAppForMainProcess has run, and in any process other than the
        // main one.
        if (mApplicationActivityLifecycle == null) {
            return;
        }
        // The same listener is passed to both parameters of the lifecycle method.
        mApplicationActivityLifecycle.registerAppStatusListener(appStatusListener, appStatusListener);
    }

    /**
     * 删除 应用前后台监听
     *
     * @param appStatusListener
     */
    public void unRegisterAppStatusListener(IAppStatusListener appStatusListener) {
        // Uses the same guard as registration, so removal is also a no-op outside the main
        // process.
        if (mApplicationActivityLifecycle == null) {
            return;
        }
        mApplicationActivityLifecycle.unRegisterAppStatusListener(appStatusListener, appStatusListener);
    }


    /**
     * These are called because the instance registers itself as a status listener, but both are
     * empty; subclasses may override them.
     */
    @Override
    public void onFront(Activity activity) {
    }

    @Override
    public void onBack(Activity activity) {
    }


    /**
     * The config's environment is switched first, and the Retrofit base URL is reset afterwards.
     */
    public void switchEnv(String env) {
        ConfigConstant.getInstance().switchEnv(env);

        //数据模块的reset
        RetrofitServiceManager.getInstance().resetBaseUrl();
    }


    /**
     * app配置
     */
    private void initAppConfig() {
        CacheApplication.getInstance().init(getApplication());
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    private String getProcessName(Context context) {
        // Finds this process by matching its pid in the running-process list; returns null when
        // the list is null, the pid is not found or its name is null.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = manager.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            if (appProcess.pid == android.os.Process.myPid()) {
                if (appProcess.processName != null) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * 初始化应用中崩溃信息
     */
    private void initCrashConfig() {
        // Installed before anything else in initApp, so exceptions thrown later during
        // initialisation pass through this handler.
        Cockroach.install(getApplication(), new ExceptionHandler() {

            // The user and company ids are cached after the first non-empty lookup and reused by
            // later reports; a null user keeps being looked up again.
            private String mUserId;
            private String mCompanyId;
            private Throwable mLastThrowable;

            private void postCatchedException(Throwable e) {
                if (TextUtils.isEmpty(mUserId)) {
                    UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                    if (userInfoService != null) {
                        IUserInfoStandard userInfoBean = userInfoService.getUserInfo();
                        if (userInfoBean != null) {
                            mUserId = userInfoBean.getUserId();
                        }
                    }
                }
                if (TextUtils.isEmpty(mCompanyId)) {
                    mCompanyId = ConfigConstant.getInstance().mCompanyId;
                }
                // The format is company---user--message, e.g. 'c1', 'u9' and 'boom' give
                // 'c1---u9--boom'; a missing value is printed as null.
                String exceptionMessage = mCompanyId + "---" + mUserId + "--" + e.getMessage();
                CrashReport.postCatchedException(new CrashException(exceptionMessage, e));
            }

            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                postCatchedException(throwable);
                // The main page shows the crash hint once on its next start.
                CacheApplication.getInstance().refreshSpCache("crash_key", boolean.class, true, true);
                // Kept so that onEnterSafeMode can inspect the message of the most recent crash.
                mLastThrowable = throwable;
            }

            @Override
            protected void onEnterSafeMode() {
                Log.e("AndroidRuntime", "3--->onEnterSafeMode");
                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();

                if (foregroundActivity != null && mLastThrowable != null) {
                    String message = mLastThrowable.getMessage();
                    // Restarts only when an activity is in front and the last crash message
                    // reports a missing super.onCreate() call; any other entry into safe mode only
                    // logs.
                    if (message != null && message.contains("did not call through to super.onCreate()")) {
                        UIUtils.doRestart(getApplication(), foregroundActivity);
                    }
                }
            }


            // Exceptions of this kind are swallowed without being reported.
            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {

            }


            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                // Reported like an uncaught exception, but without setting crash_key or
                // mLastThrowable.
                postCatchedException(e);
            }
        });
    }


}
