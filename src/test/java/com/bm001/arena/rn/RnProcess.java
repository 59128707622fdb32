package com.bm001.arena.rn;

import com.bm001.arena.rn.cache.RnVersionRouteHelper;
import com.bm001.arena.rn.preload.ReactNativePreLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The RN runtime keeps its state in singletons and statics, which outlive a test in this JVM: restart() gives them
 * what a new app process has, then initialises the runtime as the application's start does.
 */
public class RnProcess {
    public static void restart() throws Exception {
        RnApplication.getInstance().clearReactNativeHost(null);
        ReactNativePreLoader.clear();
        Field instance = RnApplication.class.getDeclaredField("mRnApplication");
        instance.setAccessible(true);
        Constructor<RnApplication> constructor = RnApplication.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
        Field listeners = RnApplication.class.getDeclaredField("sListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        RnApplication.mLastRunRnModuleName = null;
        RnApplication.mFirstStartRNCache.clear();
        ReactNativePreLoader.mCrrentRuntimeRnModuleName = null;
        ReactNativePreLoader.mMainPackageHandPreFlag = false;
        ReactNativePreLoader.mSubpackageBeforePreLoadFlag = false;
        RnVersionRouteHelper.mSubpackageMouduleRouterConfigs = null;
        RNBootManage boot = RNBootManage.getInstance();
        boot.mRetryBootFlag = boot.mClearRNFlag = boot.mBackQuickApp = boot.mOnSwitchBackground = false;
        RNBootManage.mMainPageLife = false;
        RnApplication.getInstance().initRnConfig();
    }
}
