/*
 * Keeps a process-wide cache of ReactRootView objects, so that a module's React app is already
 * running before its page opens. The cache key comes from RnApplication.getModuleName(module,
 * flag). preLoad first calls listenLoadBasisPackage, which tracks the base bundle of the shared
 * instance through states 1, 2 and 3, using a marker listener and a ReactInstanceEventListener.
 * Until the context exists, work waits in mLoadBasisPackageTasks. It then loads the module's
 * subpackage file once per instance, and doPreLoad creates and starts the root view. A
 * CONTENT_APPEARED marker carrying the module name marks the item finished and emits
 * PRE_LOAD_FINISH. All state is static and no method takes a lock.
 */
package com.bm001.arena.rn.preload;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.manager.ScriptLoadUtil;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.util.UIUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RN 预加载：先加载基础包（platform.android.bundle），再加载模块的分包文件并创建根视图放入缓存，
 * 根视图显示出内容后发出 PRE_LOAD_FINISH。缓存的 key 为 RnApplication.getModuleName(模块名, 根视图标识)
 */
public class ReactNativePreLoader {
    //当前运行的 RN 模块
    public static String mCrrentRuntimeRnModuleName;
    //主包是否手动预加载
    public static boolean mMainPackageHandPreFlag;
    //基础包状态：0-没有加载，1-开始加载，2-加载中，3-加载完成
    public static int mPreLoadBasisPackageState;
    //基础包之前没加载时，分包需先预加载再打开
    public static boolean mSubpackageBeforePreLoadFlag;

    /**
     * Holds one item per combined key. Entries leave only through remove(), which also detaches
     * and unmounts the view.
     */
    private static final Map<String, ReactRootViewItem> mReactRootViewItems = new HashMap<>();
    //基础包加载完成后执行的任务
    private static final List<Runnable> mLoadBasisPackageTasks = new ArrayList<>();
    /**
     * Mirrors every listener registered through addMarkerListener, so clearAllMarker can
     * unregister them from the global ReactMarker.
     */
    private static final List<ReactMarker.MarkerListener> mMarkerListeners = new ArrayList<>();
    //当前实例已加载分包文件的模块
    private static final Set<String> mLoadedSubpackages = new HashSet<>();
    //已监听基础包加载的实例
    private static ReactInstanceManager mListenReactInstanceManager;

    /**
     * Uses flag 0, the module's default root view.
     */
    public static void preLoad(Activity activity, String rnModuleName, Bundle launchOptions, boolean isClear) {
        preLoad(activity, rnModuleName, launchOptions, isClear, 0);
    }

    /**
     * 加载模块的分包文件（每个实例一次）并预加载根视图
     */
    public static void preLoad(Activity activity, String rnModuleName, Bundle launchOptions, boolean isClear, int newRootViewFlag) {
        ReactInstanceManager reactInstanceManager = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // Runs before the subpackage check because switching to a different instance manager
        // clears mLoadedSubpackages. Each module's file is then loaded again into the new
        // instance.
        listenLoadBasisPackage(reactInstanceManager);
        // Set.add returns false for a module already seen on this instance, so its file loads at
        // most once per instance. The root view below is still handled on every call.
        if (mLoadedSubpackages.add(rnModuleName)) {
            Runnable loadFile = () -> loadSubpackageFile(rnModuleName);
            // A current context means the base bundle is in and the file can be evaluated now.
            // Otherwise the load runs from onReactContextInitialized.
            if (reactInstanceManager.getCurrentReactContext() != null) {
                loadFile.run();
            } else {
                //基础包加载完成后、根视图挂载前加载分包文件
                mLoadBasisPackageTasks.add(loadFile);
            }
        }
        doPreLoad(activity, rnModuleName, launchOptions, newRootViewFlag, isClear, reactInstanceManager, null);
    }

    /**
     * Starts from the routerKey's launch options, and param entries overwrite keys of the same
     * name. For example, defaults {a:1} with param {a:2,b:3} give {a:2,b:3}.
     */
    public static void loadFileAndPreLoad(Activity activity, String rnModuleName, boolean isClear, String routerKey, Map<String, Object> param) {
        Bundle launchOptions = ReactDataConvertUtil.configBundleParamToMap(RnApplication.getInstance().getLaunchOptions(routerKey), param);
        preLoad(activity, rnModuleName, launchOptions, isClear);
    }

    /**
     * 创建根视图放入缓存并启动模块；isClear 时替换已有的根视图，否则已有时不再创建
     *
     * @param reactInstanceManager 为 null 时使用主容器
     * @param finishCallback       根视图显示出内容后执行，可为 null
     */
    public static void doPreLoad(Activity activity, String rnModuleName, Bundle launchOptions, int newRootViewFlag, boolean isClear,
                                 ReactInstanceManager reactInstanceManager, Runnable finishCallback) {
        // Several roots of one module can coexist when their flags differ, since the flag is part
        // of the key.
        String moduleName = RnApplication.getModuleName(rnModuleName, newRootViewFlag);
        ReactRootViewItem oldItem = mReactRootViewItems.get(moduleName);
        // With an existing item and no isClear, no new view is made. An item that already finished
        // re-emits PRE_LOAD_FINISH, so listeners still receive completion.
        if (oldItem != null && !isClear) {
            if (oldItem.mPreLoadFinish) {
                RnApplication.logMarker(CustomReactMarkerConstants.PRE_LOAD_FINISH, moduleName);
            }
            return;
        }
        // On the isClear path, the old root is detached and unmounted before its replacement is
        // stored. When no old root exists, this does nothing.
        remove(moduleName);
        if (reactInstanceManager == null) {
            reactInstanceManager = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        }
        RNLifecycleMonitoring.getInstance().loadRecord("预加载-" + moduleName);
        RnApplication.logMarker(CustomReactMarkerConstants.PRE_LOADING, moduleName);
        listenLoadBasisPackage(reactInstanceManager);

        // Without an activity, it falls back to UIUtils.getContext(). MutableContextWrapper allows
        // the base context to be replaced later through setBaseContext.
        Context context = activity != null ? activity : UIUtils.getContext();
        ReactRootViewItem item = new ReactRootViewItem();
        item.mReactRootView = new ReactRootView(new MutableContextWrapper(context));
        // The item is stored before startReactApplication, so setPreLoadRootViewFinish finds it
        // when the content marker arrives.
        mReactRootViewItems.put(moduleName, item);
        RnApplication.logMarker(CustomReactMarkerConstants.ADD_PRE_MODULE_TO_CACHE, rnModuleName);

        //模块内容出现即预加载完成
        addMarkerListener(new ReactMarker.MarkerListener() {
            @Override
            public void logMarker(ReactMarkerConstants name, String tag) {
                // The tag is compared with the plain module name, not the cache key. The listener
                // unregisters itself on the first match, so the callback runs at most once.
                if (name == ReactMarkerConstants.CONTENT_APPEARED && rnModuleName.equals(tag)) {
                    removeMarkerListener(this);
                    setPreLoadRootViewFinish(rnModuleName, newRootViewFlag);
                    if (finishCallback != null) {
                        finishCallback.run();
                    }
                }
            }
        });
        // Starts the module on the given instance or the host's instance. Completion arrives later
        // through the listener above.
        item.mReactRootView.startReactApplication(reactInstanceManager, rnModuleName, launchOptions);
    }

    /**
     * 第一次打开的实例（还没显示过）需要重置路由
     */
    public static boolean isFirstOpen(String moduleName) {
        // A module with no cached item also counts as a first open.
        ReactRootViewItem item = mReactRootViewItems.get(moduleName);
        return item == null || !item.mShowed;
    }

    public static ReactRootViewItem getReactRootViewItem(String moduleName) {
        return mReactRootViewItems.get(moduleName);
    }

    public static ReactRootView getReactRootView(String moduleName) {
        ReactRootViewItem item = mReactRootViewItems.get(moduleName);
        return item != null ? item.mReactRootView : null;
    }

    /**
     * Idempotent: only the first call for an item sets the flag, records and logs. Later calls, or
     * calls for a missing item, do nothing.
     */
    public static void setPreLoadRootViewFinish(String rnModuleName, int newRootViewFlag) {
        String moduleName = RnApplication.getModuleName(rnModuleName, newRootViewFlag);
        ReactRootViewItem item = mReactRootViewItems.get(moduleName);
        if (item != null && !item.mPreLoadFinish) {
            item.mPreLoadFinish = true;
            RNLifecycleMonitoring.getInstance().loadRecord("预加载完成-" + moduleName);
            RnApplication.logMarker(CustomReactMarkerConstants.PRE_LOAD_FINISH, moduleName);
        }
    }

    /**
     * 移除预加载的根视图
     */
    public static void remove(String moduleName) {
        // The view is detached from any parent before its React application is unmounted.
        ReactRootViewItem item = mReactRootViewItems.remove(moduleName);
        if (item != null) {
            deatchView(item.mReactRootView);
            item.mReactRootView.unmountReactApplication();
        }
    }

    /**
     * 移除不在页面上使用的根视图，下次打开时按新的启动参数预加载
     */
    public static void removeClear() {
        // Iterates over a copy of the keys because remove() changes the map.
        for (String moduleName : new ArrayList<>(mReactRootViewItems.keySet())) {
            // Items with mInService set are kept, so views still on a page survive.
            if (!mReactRootViewItems.get(moduleName).mInService) {
                remove(moduleName);
            }
        }
    }

    /**
     * 清空全部预加载内容和基础包状态
     */
    public static void clear() {
        // Besides removing every view, it resets the state to 0 and forgets the listened manager.
        // The next listenLoadBasisPackage call then treats any manager as new and registers fresh
        // listeners.
        for (String moduleName : new ArrayList<>(mReactRootViewItems.keySet())) {
            remove(moduleName);
        }
        clearAllMarker();
        mPreLoadBasisPackageState = 0;
        mListenReactInstanceManager = null;
    }

    /**
     * 停止等待中的预加载任务
     */
    public static void clearAllMarker() {
        // Copies the list because removeMarkerListener removes from it during the loop.
        for (ReactMarker.MarkerListener listener : new ArrayList<>(mMarkerListeners)) {
            removeMarkerListener(listener);
        }
        // Queued base-package tasks are dropped as well.
        mLoadBasisPackageTasks.clear();
    }

    /**
     * 根视图从所在页面取下，以便挂到下一个页面
     */
    public static void deatchView(String moduleName) {
        ReactRootView reactRootView = getReactRootView(moduleName);
        if (reactRootView != null) {
            deatchView(reactRootView);
        }
    }

    /**
     * Removes the view only when it has a parent, which is cast to ViewGroup.
     */
    private static void deatchView(ReactRootView reactRootView) {
        if (reactRootView.getParent() != null) {
            ((ViewGroup) reactRootView.getParent()).removeView(reactRootView);
        }
    }

    /**
     * State 1 means listeners are set up but context creation has not yet been reported.
     */
    public static boolean checkLoadBasisPackageStart() {
        return mPreLoadBasisPackageState == 1;
    }

    /**
     * 基础包加载中时，任务在加载完成后执行
     */
    public static boolean checkLoadBasisPackageIng(Runnable task) {
        // In states 1 and 2 the task is queued and true is returned. In state 0 or 3 it returns
        // false, and the caller must run the task itself.
        if (mPreLoadBasisPackageState == 1 || mPreLoadBasisPackageState == 2) {
            mLoadBasisPackageTasks.add(task);
            return true;
        }
        return false;
    }

    public static boolean checkLoadBasisPackageFinish() {
        return mPreLoadBasisPackageState == 3;
    }

    /**
     * 加载模块的分包文件：使用下载的 Bundle 时才有，内置基础包已包含各模块
     */
    private static void loadSubpackageFile(String rnModuleName) {
        ReactNativeHost reactNativeHost = RnApplication.getInstance().getReactNativeHost();
        String bundleFile = RnApplication.getInstance().getJSBundleFile(rnModuleName, null, reactNativeHost.getUseDeveloperSupport());
        // A null path means there is no separate file for the module, and nothing is loaded.
        // Otherwise the file is evaluated in the host's CatalystInstance.
        if (bundleFile != null) {
            ScriptLoadUtil.loadScriptFromFile(bundleFile, ScriptLoadUtil.getCatalystInstance(reactNativeHost, null), bundleFile, false);
        }
    }

    /**
     * 监听实例的基础包加载
     */
    private static void listenLoadBasisPackage(ReactInstanceManager reactInstanceManager) {
        // The same manager is already tracked, so repeated calls register listeners only once per
        // manager.
        if (mListenReactInstanceManager == reactInstanceManager) {
            return;
        }
        mListenReactInstanceManager = reactInstanceManager;
        // A new manager means the modules loaded into the previous instance must be loaded again.
        mLoadedSubpackages.clear();
        // If the context already exists, the state jumps straight to 3 and no listeners are
        // needed.
        if (reactInstanceManager.getCurrentReactContext() != null) {
            mPreLoadBasisPackageState = 3;
            return;
        }
        mPreLoadBasisPackageState = 1;
        addMarkerListener(new ReactMarker.MarkerListener() {
            @Override
            public void logMarker(ReactMarkerConstants name, String tag) {
                // The CREATE_REACT_CONTEXT_START marker moves the state from 1 to 2. The manager
                // check ignores the marker once another manager is tracked.
                if (name == ReactMarkerConstants.CREATE_REACT_CONTEXT_START && mListenReactInstanceManager == reactInstanceManager) {
                    removeMarkerListener(this);
                    mPreLoadBasisPackageState = 2;
                }
            }
        });
        reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                // Unregisters itself first so it runs once. If another manager took over
                // meanwhile, it returns without touching state or tasks.
                reactInstanceManager.removeReactInstanceEventListener(this);
                if (mListenReactInstanceManager != reactInstanceManager) {
                    return;
                }
                mPreLoadBasisPackageState = 3;
                RNLifecycleMonitoring.getInstance().loadRecord("基础包加载完成");
                RnApplication.logMarker(CustomReactMarkerConstants.LOAD_BASIS_PACKAGE_FINISH, RnApplication.PLATFORM_ANDROID_BUNDLE);
                // Takes a snapshot and clears the list before running, so tasks that touch the
                // list do not disturb the loop.
                List<Runnable> tasks = new ArrayList<>(mLoadBasisPackageTasks);
                mLoadBasisPackageTasks.clear();
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    /**
     * Registers the listener with the global ReactMarker and records it for clearAllMarker.
     */
    private static void addMarkerListener(ReactMarker.MarkerListener listener) {
        mMarkerListeners.add(listener);
        ReactMarker.addListener(listener);
    }

    private static void removeMarkerListener(ReactMarker.MarkerListener listener) {
        mMarkerListeners.remove(listener);
        ReactMarker.removeListener(listener);
    }
}
