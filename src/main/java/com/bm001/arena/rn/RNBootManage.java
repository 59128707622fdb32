/*
 * Coordinates the app's React Native runtime as a singleton: it boots the main module, watches for
 * its preload to finish, and tears down and rebuilds the runtime when it is missing or stalled.
 * Boot work registers one-shot marker listeners on RnApplication and starts
 * initPreLoadMainPackage. It then schedules delayed checks through UIUtils, which fall back to
 * executePreLoadMainSubpackageTask when no PRE_LOAD_FINISH for the main module has arrived. Public
 * flags such as mClearRNFlag, mBackQuickApp, mOnSwitchBackground and mRetryBootFlag are shared
 * between these callbacks and callers, and they decide whether a pending check acts. quickApp and
 * onSwitchBackground write a main-page back time to the FastKV cache, which
 * checkRNEnvCompleteAtMainPage later reads.
 */
package com.bm001.arena.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.error.RNErrorHandData;
import com.bm001.arena.rn.error.RNErrorHandleException;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.preload.ReactRootViewItem;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * RN 启动管理器
 * 内部包含了 启动、退出、准备 内容，
 */
public class RNBootManage {
    /**
     * Read by checkRNEnvComplete: while false, that method relaunches targetClass instead of
     * inspecting the runtime.
     */
    public static boolean mMainPageLife = false;
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final RNBootManage mRNBootManage = new RNBootManage();

    /**
     * Maps a route name to a one-shot skip flag: rouetNeedFirstOpenSkip stores true, and
     * checkRouteFirstOpen hands it out once before resetting it to false.
     */
    private Map<String, Boolean> mRouetNeedFirstOpenSkipCache = new HashMap<>(1);
    /**
     * Error saved by clearRNAndRetryBoot; it is reported and dropped when the main module's
     * PRE_LOAD_FINISH arrives.
     */
    private RNErrorHandData mRNErrorHandData;
    //记录最后操作的 模块 和路由
    private String mLastOpenModuleName, mLastOpenRouteName;
    private boolean mAppInAction;

    //js崩溃了应该重新拉起rn
    public boolean mRetryBootFlag = false;
    /**
     * Raised while the runtime is cleared or rebuilt; lowered by checkRNEnvCompleteBefore or by
     * the LOAD_RN_FINISH listener added in executePreLoadMainSubpackageTask.
     */
    public boolean mClearRNFlag;
    //快速退到属于准备退出APP状态了，一定不要拉起RN或者做与之相关操作
    public boolean mBackQuickApp = false;
    //APP由前台切换到后台
    public boolean mOnSwitchBackground = false;
    //是否准备加载主包任务
    public boolean mRnNormalInitPreLoadMainPackage;
    /**
     * 用来识别是否是测试主包加载
     */
    public static int testRNFlag = 0;

    public interface IRNEnvCompleteAtMainPageMonitor {
        //主页退出
        void onBackQuickApp();

        //切换到后台
        void onSwitchBackground();
    }

    private RNBootManage() {
    }

    public static RNBootManage getInstance() {
        return mRNBootManage;
    }

    /**
     * Returns the work as a task; each application init is skipped once its isInitFinish reports
     * true, so running the task again does not reinitialize it.
     */
    public Runnable getInitBeforeCheckTask() {
        return () -> {
            Application context = (Application) UIUtils.getContext();
            if (!RnApplication.getInstance().isInitFinish()) {
                RnApplication.getInstance().init(context, ConfigConstant.getInstance().mProjectId);
            }

            if (!CacheApplication.getInstance().isInitFinish()) {
                CacheApplication.getInstance().init(context);
            }
        };
    }

    /**
     * Mutable holder shared by marker listeners and delayed checks: finish and errorFlag are set
     * from listener callbacks, and taskTag is compared by the check tasks.
     */
    private static class CheckPreLoaderSuccessData {
        public long startTime, taskTag;
        public boolean finish, errorFlag;
    }

    /**
     * 2秒后检查是否有预加载成功
     *
     * @param rnModuleName
     * @param param
     * @param runContainerActivity
     */
    public static void checkPreLoaderSuccess(String rnModuleName, Map<String, Object> param, RNRunContainerActivity runContainerActivity) {
        // Acts only after a manual main-package preload; executePreLoadMainSubpackageTask sets
        // this flag true.
        if (!ReactNativePreLoader.mMainPackageHandPreFlag) {
            return;
        }
        RNLifecycleMonitoring.getInstance().loadRecord("2秒之后-检查预加载是否成功-" + rnModuleName);
        CheckPreLoaderSuccessData checkPreLoaderSuccessData = new CheckPreLoaderSuccessData();
        checkPreLoaderSuccessData.startTime = SystemClock.uptimeMillis();

        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                // The listener removes itself on the PRE_LOAD_FINISH that names this module and
                // sets finish.
                if (markerName == CustomReactMarkerConstants.PRE_LOAD_FINISH && rnModuleName.equals(moduleName)) {
                    RnApplication.removeListener(this);
                    RNLifecycleMonitoring.getInstance().loadRecord("预加载成功-" + rnModuleName);
                    checkPreLoaderSuccessData.finish = true;
                }
            }
        });

        // If the container is closing, the preload has finished, or the preloaded view reports an
        // error, the retry is skipped; otherwise doPreLoad reruns with the module's launch options
        // merged with param.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (runContainerActivity.isFinishing()) {
                    RNLifecycleMonitoring.getInstance().loadRecord("2秒之后-检查预加载是否成功-页面关闭-终止-" + rnModuleName);
                    return;
                }

                if (checkPreLoaderSuccessData.finish) {
                    RNLifecycleMonitoring.getInstance().loadRecord("2秒之后-检查预加载是否成功-预加载成功-终止-" + rnModuleName);
                    return;
                }

                ReactRootViewItem reactRootViewItem = ReactNativePreLoader.getReactRootViewItem(rnModuleName);
                if (null != reactRootViewItem && reactRootViewItem.checkError(null)) {
                    RNLifecycleMonitoring.getInstance().loadRecord("2秒之后-检查预加载是否成功-存在错误-终止-" + rnModuleName);
                    return;
                }

                RNLifecycleMonitoring.getInstance().loadRecord("2秒之后-检查预加载是否成功-没有成功-重新执行预加载-" + rnModuleName);
                Bundle launchOptions = RnApplication.getInstance().getLaunchOptions(rnModuleName);
                ReactNativePreLoader.doPreLoad(runContainerActivity, rnModuleName, ReactDataConvertUtil.configBundleParamToMap(launchOptions, param), 0, false, null, null);
            }
        }, 2000);
    }

    /**
     * rn环境是否有效，即存在容器实例并且存在运行上下文
     *
     * @return
     */
    public boolean checkRNEnvValid() {
        // Each level is needed in turn: host, its instance, the current ReactContext, then its
        // catalyst instance; the first missing one yields false.
        ReactNativeHost host = RnApplication.getInstance().mReactNativeHost;
        if (host == null) {
            return false;
        }

        if (!host.hasInstance()) {
            return false;
        }

        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext == null) {
            return false;
        }

        if (reactContext.getCatalystInstance() == null) {
            return false;
        }

        return true;
    }

    /**
     * 开始执行预加载
     */
    public void executePreLoadMainSubpackageTask(boolean restoreForeground) {
        //还原最后一个前台的原生activity
        if (restoreForeground) {
            // Both the holder and the object its get() returns are checked for null before the
            // activity is restored as foreground.
            if (null != ArenaBaseActivity.mLastForegroundActivity && null != ArenaBaseActivity.mLastForegroundActivity.get()) {
                ArenaBaseActivity.setForegroundActivity(ArenaBaseActivity.mLastForegroundActivity.get());
            }
        }

        // mClearRNFlag is raised only when a host exists, and a one-shot listener lowers it on
        // LOAD_RN_FINISH for any module.
        if (null != RnApplication.getInstance().mReactNativeHost) {
            mClearRNFlag = true;
            RnApplication.addListener(new RnApplication.CustomMarkerListener() {
                @Override
                public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                    if (markerName == CustomReactMarkerConstants.LOAD_RN_FINISH) {
                        RnApplication.removeListener(this);
                        mClearRNFlag = false;
                    }
                }
            });
        }

        // Preloaded views and the old host are discarded before the main module name is set as
        // current. Setting mMainPackageHandPreFlag lets checkPreLoaderSuccess act later.
        RNLifecycleMonitoring.getInstance().loadRecord("检查RN环境完整性-RN环境没有初始化-开始初始化RN环境");
        //清空预加载内容
        ReactNativePreLoader.clear();
        //清空rn环境
        RnApplication.getInstance().clearReactNativeHost(null);
        ReactNativePreLoader.mCrrentRuntimeRnModuleName = ConfigConstant.getInstance().mRNModuleName;
        RnApplication.mLastRunRnModuleName = ConfigConstant.getInstance().mRNModuleName;
        ReactNativePreLoader.mMainPackageHandPreFlag = true;
        //开始初始化rn
        RnApplication.getInstance().initPreLoadMainPackage(false);
    }

    /**
     * Runs the caller's optional task first, then lowers the clear and quit flags so later checks
     * treat the app as active.
     */
    private void checkRNEnvCompleteBefore(Runnable runnable) {
        if (null != runnable) {
            runnable.run();
        }

        mClearRNFlag = false;
        mBackQuickApp = false;
    }

    /**
     * Returns true when it has taken recovery action, either relaunching targetClass or rebuilding
     * the runtime. Returns false when the main page is alive and the runtime is valid or the main
     * module's root view is preloaded.
     */
    public boolean checkRNEnvComplete(Activity activity, Class targetClass, Runnable runnable) {
        checkRNEnvCompleteBefore(runnable);

        // Resets runtime and preload state, then opens targetClass and finishes activity.
        Runnable startLaunchPage = () -> {

            RNLifecycleMonitoring.getInstance().loadRecord("检查RN环境完整性-首页被系统清空-重新调用启动页");
            //清空预加载内容
            ReactNativePreLoader.clear();
            //清空rn环境
            RnApplication.getInstance().clearReactNativeHost(null);
            ReactNativePreLoader.mCrrentRuntimeRnModuleName = ConfigConstant.getInstance().mRNModuleName;
            RnApplication.mLastRunRnModuleName = ConfigConstant.getInstance().mRNModuleName;

            Intent intent = new Intent(activity, targetClass);
            activity.startActivity(intent);

            //跳转启动页，后关闭当前activity
            activity.finish();

        };

        //主页不存在时重新调用启动页
        if (!mMainPageLife) {
            startLaunchPage.run();
            return true;
        }

        // Both must hold: a preloaded main root view alone keeps the current runtime even if the
        // host is gone.
        if (!checkRNEnvValid() && ReactNativePreLoader.getReactRootView(ConfigConstant.getInstance().mRNModuleName) == null) {
            //rn被清空了但是此时还在主页，那么立即预加载主包
            executePreLoadMainSubpackageTask(true);
            return true;
        }

        return false;
    }

    /**
     * 正常初始化RN的主包
     *
     * @param preLoad
     * @param runnable
     */
    public void rnNormalInitPreLoadMainPackage(boolean preLoad, Runnable runnable) {
        // The flags are reset first. Four one-shot listeners are registered before init starts so
        // that no marker is missed. An 8 s fallback check is then scheduled, and the basis-package
        // listener adds a 5 s main check.
        checkRNEnvCompleteBefore(runnable);
        mRnNormalInitPreLoadMainPackage = true;
        // Copied into the holder and passed to each check task, which stops if the two differ.
        final long taskTag = SystemClock.uptimeMillis();
        final CheckPreLoaderSuccessData checkPreLoaderSuccessData = new CheckPreLoaderSuccessData();
        checkPreLoaderSuccessData.taskTag = taskTag;
        checkPreLoaderSuccessData.startTime = taskTag;
        final String rnModuleName = ConfigConstant.getInstance().mRNModuleName;

        // Only a PRE_LOAD_FINISH naming the main module ends the boot. It marks finish, clears the
        // retry and init flags, and reports any saved error; mRNErrorHandData is dropped even if
        // reporting throws.
        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                if (markerName == CustomReactMarkerConstants.PRE_LOAD_FINISH) {
                    //预加载模块一致性验证
                    if (rnModuleName.equals(moduleName)) {
                        RnApplication.removeListener(this);
                        checkPreLoaderSuccessData.finish = true;
                        mRetryBootFlag = false;
                        mRnNormalInitPreLoadMainPackage = false;
                        RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-初始化完成");
                        if (null != mRNErrorHandData) {
                            try {
                                //上报之前发生的js异常
                                CrashReport.postCatchedException(new RNErrorHandleException(mRNErrorHandData.msg));
                            } catch (Exception e) {
                            } finally {
                                mRNErrorHandData = null;
                            }

                        }
                    }
                }
            }
        });

        // On the first PRE_LOADING, mRetryBootFlag is cleared 500 ms later, so clearRNAndRetryBoot
        // can start another retry.
        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                if (markerName == CustomReactMarkerConstants.PRE_LOADING) {
                    RnApplication.removeListener(this);
                    UIUtils.postDelayed(() -> {
                        RNBootManage.this.mRetryBootFlag = false;
                    }, 500);
                }
            }
        });

        // Removes itself on the first PRE_SUBPACKAGE_ERROR for any module, but sets errorFlag only
        // when that module is the main one.
        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                if (markerName == CustomReactMarkerConstants.PRE_SUBPACKAGE_ERROR) {
                    RnApplication.removeListener(this);
                    if (!TextUtils.isEmpty(moduleName) && moduleName.equals(ConfigConstant.getInstance().mRNModuleName)) {
                        checkPreLoaderSuccessData.errorFlag = true;
                    }
                }
            }
        });

        // Reset per call so that the 5 s main check is scheduled at most once for this boot.
        mLoadBasisPackageFinish = false;
        RnApplication.addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants markerName, String moduleName) {
                if (markerName == CustomReactMarkerConstants.LOAD_BASIS_PACKAGE_FINISH) {
                    RnApplication.removeListener(this);
                    if (!mLoadBasisPackageFinish) {
                        mLoadBasisPackageFinish = true;
                        RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-加载基础包完成");
                        startCheckMainSubpackagePreLoadState(checkPreLoaderSuccessData, true, 5 * 1000, taskTag);
                    }
                }
            }
        });

        //开始初始化rn
        RnApplication.getInstance().initPreLoadMainPackage(preLoad);

        // Zeroes the stored back time so checkRNEnvCompleteAtMainPage does not treat the next
        // main-page creation as a return from background.
        CacheApplication.getInstance().refreshFastKVCache("mianPageOnBackTime", long.class, 0l);

        //8秒后检查主包是否初始化完成，未完成则重新初始化
        startCheckMainSubpackagePreLoadState(checkPreLoaderSuccessData, false, 8 * 1000, taskTag);
    }

    private boolean mLoadBasisPackageFinish;

    /**
     * After delayMillis the task stops if the tag differs, the preload finished, the app is in
     * background, or the app is quitting. With checkMain, a missing or unfinished main root view
     * only reruns initPreLoadMainPackage(false). Otherwise, including a ready view with errorFlag,
     * the whole runtime is rebuilt. For example, 8 s after boot with no PRE_LOAD_FINISH while in
     * foreground, the non-main check rebuilds the runtime.
     */
    private void startCheckMainSubpackagePreLoadState(CheckPreLoaderSuccessData checkPreLoaderSuccessData, boolean checkMain, int delayMillis, long taskTag) {
        RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-开启预加载状态检查任务-checkMain:" + checkMain);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lowered before any early return, so the flag ends once any check task runs.
                mRnNormalInitPreLoadMainPackage = false;
                RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-态检查任务-执行-checkMain:" + checkMain);

                if (checkPreLoaderSuccessData.taskTag != taskTag) {
                    RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-任务标识不一致-终止");
                    return;
                } else {
                    if (checkPreLoaderSuccessData.finish) {
                        RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-初始化完成-终止");
                        return;
                    }
                }

                if (mOnSwitchBackground) {
                    RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-APP被切换到后台-终止");
                    return;
                }

                if (mBackQuickApp) {
                    RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-APP主动退出-终止");
                    return;
                }

                if (checkMain) {
                    ReactRootViewItem reactRootViewItem = ReactNativePreLoader.getReactRootViewItem(ConfigConstant.getInstance().mRNModuleName);
                    if (reactRootViewItem == null || reactRootViewItem.mReactRootView == null || !reactRootViewItem.mPreLoadFinish) {
                        //主包没有预加载完成，立即初始化主包
                        RnApplication.getInstance().initPreLoadMainPackage(false);
                        return;
                    }

                    if (checkPreLoaderSuccessData.errorFlag) {
                        RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-预加载主包出现错误-未完成");
                    }
                } else {
                    RNLifecycleMonitoring.getInstance().loadRecord("RN正常初始化主包-检查任务-未完成");
                }

                //重新预加载主包
                executePreLoadMainSubpackageTask(false);
            }
        }, delayMillis);
    }


    /**
     * 当主页点击返回的时候，清理RN
     */
    public void quickApp() {
        // mBackQuickApp is raised before clearing so that pending check tasks and
        // onSwitchBackground stop; the stored back time is zeroed.
        this.mBackQuickApp = true;
        ReactNativePreLoader.clearAllMarker();
        RNLifecycleMonitoring.getInstance().loadRecord("主页退出-onBackQuickApp");
        CacheApplication.getInstance().refreshFastKVCache("mianPageOnBackTime", long.class, 0l);
        clearRN();
    }

    /**
     * APP切换到后台
     */
    public void onSwitchBackground() {
        // After quickApp no back time is written, so it stays 0.
        if (mBackQuickApp) {
            return;
        }
        RNLifecycleMonitoring.getInstance().loadRecord("主页切换到后台-onSwitchBackground");
        // Stored as whole seconds of uptime; checkRNEnvCompleteAtMainPage only tests whether it is
        // non-zero.
        CacheApplication.getInstance().refreshFastKVCache("mianPageOnBackTime", long.class, SystemClock.uptimeMillis() / 1000);
    }

    public void checkRNEnvCompleteAtMainPage(Activity activity) {
        final long mianPageOnBackTime = CacheApplication.getInstance().readFastKVCache("mianPageOnBackTime", long.class, 0l);
        RNLifecycleMonitoring.getInstance().loadRecord("MainActivity-onCreate-检查RN环境完整性-切到后台时间-" + mianPageOnBackTime);
        // A non-zero time with an invalid runtime triggers a rebuild and leaves the time as it is;
        // every other case resets it to 0.
        if (mianPageOnBackTime != 0 && !getInstance().checkRNEnvValid()) {
            getInstance().executePreLoadMainSubpackageTask(false);
        } else {
            CacheApplication.getInstance().refreshFastKVCache("mianPageOnBackTime", long.class, 0l);
        }
    }

    public void clearRN() {
        // mClearRNFlag stays raised until checkRNEnvCompleteBefore or a LOAD_RN_FINISH listener
        // lowers it.
        mClearRNFlag = true;
        RNLifecycleMonitoring.getInstance().loadRecord("-----------清理RN-----------");
        //清空RN运行时文件
        RnApplication.getInstance().clearRNRuntimeFile();
        //关闭rn环境
        RnApplication.getInstance().clearReactNativeHost(null);
        //清空rn内存容器
        ReactNativePreLoader.clear();
    }

    /**
     * 检查路由是否需要第一次打开跳过
     *
     * @param routerName
     */
    public boolean checkRouteFirstOpen(final String routerName) {
        // Unknown routes return false, and a true entry is returned once and then flipped, so two
        // calls in a row for a marked route return true, then false.
        boolean flag = false;
        if (mRouetNeedFirstOpenSkipCache.containsKey(routerName)) {
            flag = mRouetNeedFirstOpenSkipCache.get(routerName);
        }

        if (flag) {
            mRouetNeedFirstOpenSkipCache.put(routerName, false);
        }

        return flag;
    }

    /**
     * 标记路由第一次打开时需要跳过
     *
     * @param routerName
     */
    public void rouetNeedFirstOpenSkip(final String routerName) {
        // Marking a route again re-arms its one-time skip.
        mRouetNeedFirstOpenSkipCache.put(routerName, true);
    }

    /**
     * 清理缓存并重试启动RN流程
     */
    public void clearRNAndRetryBoot(RNErrorHandData rnErrorHandData) {
        // mRetryBootFlag makes overlapping calls no-ops until PRE_LOADING plus 500 ms or the main
        // PRE_LOAD_FINISH clears it. An error arriving in that window is dropped, and the first
        // one is kept for reporting.
        if (mRetryBootFlag) {
            return;
        }
        mRetryBootFlag = true;
        mRNErrorHandData = rnErrorHandData;

        RNLifecycleMonitoring.getInstance().initRecord("清理RN然后重新启动");
        clearRN();
        // Reinit goes through UIUtils.runInMainThread after the clear above has finished.
        UIUtils.runInMainThread(() -> rnNormalInitPreLoadMainPackage(false, null));
    }

    /**
     * 记录模块状态，供下一次调用时候使用
     *
     * @param moduleName
     * @param newRootViewFlag
     * @param routeName
     * @param state
     */
    public void addModuleState(String moduleName, int newRootViewFlag, String routeName, int state) {
        // State 1 with a module records the name from RnApplication.getModuleName as the last
        // opened module and route. Any other state reuses the last recorded pair when one exists.
        // Remaining cases clear the route.
        if (!TextUtils.isEmpty(moduleName) && state == 1) {
            final String tempModuleName = RnApplication.getModuleName(moduleName, newRootViewFlag);
            mLastOpenModuleName = tempModuleName;
            moduleName = tempModuleName;
            mLastOpenRouteName = routeName;

        } else if (state != 1 && !TextUtils.isEmpty(mLastOpenModuleName)) {
            moduleName = mLastOpenModuleName;
            routeName = mLastOpenRouteName;

        } else if (state == 1 && !TextUtils.isEmpty(mLastOpenModuleName) && !TextUtils.isEmpty(moduleName)) {
            if (mLastOpenModuleName.contains(moduleName)) {
                moduleName = mLastOpenModuleName;
                routeName = mLastOpenRouteName;
            } else {
                routeName = null;
            }
        } else {
            routeName = null;
        }

        if (!TextUtils.isEmpty(moduleName)) {
            // The lookup uses mLastOpenModuleName, not the resolved moduleName; moduleName only
            // decides whether a state is added.
            ReactRootViewItem reactRootViewItem = ReactNativePreLoader.getReactRootViewItem(mLastOpenModuleName);
            if (null != reactRootViewItem) {
                reactRootViewItem.addState(state, routeName);
            }
        }
    }

    /**
     * 重置运行中标记
     */
    public void appInAction() {
        mAppInAction = false;
    }
}
