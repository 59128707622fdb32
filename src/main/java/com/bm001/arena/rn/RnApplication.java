/*
 * Holds the app's React Native runtime as one shared object: the ReactNativeHost, the choice of
 * which JS bundle file to load, bundle and font downloads, preloading, and recovery when a page
 * fails to open. Startup runs init, which configures the icon font and starts a font download,
 * then initPreLoadMainPackage, which reads the in-use RN version from the cached subpackage list
 * and preloads the main module. Download progress and load results travel as
 * CustomReactMarkerConstants markers through a static listener list; many one-shot listeners
 * remove themselves on a finish, error or no-update marker and reset the shared flags.
 * getJSBundleFile decides between downloaded files under the app files directory and the built-in
 * assets, and the fields it sets (mLoadRNBundleFileList, mUsedRNFiles, mLoadBundleFileToDisk)
 * steer later subpackage lookups, deletions and resets. Two modes exist: split (subpackage)
 * runtime, fixed by a build flag, and a single-bundle mode.
 */
package com.bm001.arena.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.cache.FileAsstesManager;
import com.bm001.arena.rn.cache.DownloadBundleAndTtfService;
import com.bm001.arena.rn.cache.DownloadRNBundleProgressPopup;
import com.bm001.arena.rn.cache.DownloadRNBundleTask;
import com.bm001.arena.rn.cache.DownloadReceiver;
import com.bm001.arena.rn.cache.IDownloadProgressListener;
import com.bm001.arena.rn.cache.RNCustomConfig;
import com.bm001.arena.rn.cache.SubpackageConfig;
import com.bm001.arena.rn.cache.SubpackageManager;
import com.bm001.arena.rn.manager.CustomNativeModuleCallExceptionHandler;
import com.bm001.arena.rn.manager.RNRunContainerActivity;
import com.bm001.arena.rn.manager.ReactNativeHelper;
import com.bm001.arena.rn.preload.ReactNativePreLoader;
import com.bm001.arena.rn.service.RequestPageListenerTask;
import com.bm001.arena.rn.util.ReactDataConvertUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.BundleUtil;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.log.LogUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.ErrorType;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.views.text.ReactFontManager;
import com.lxj.xpopup.XPopup;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * Implements ReactApplication so React Native code can reach the shared host through
 * getReactNativeHost; the private constructor and the static instance make getInstance the only
 * way to reach it.
 */
public class RnApplication implements ReactApplication {

    public static final String TAG = "RnApplication";
    //是否启动调试模式
    public static boolean DEBUG;
    //platform.android.bundle-下载的Bundle文件
    public final static String PLATFORM_ANDROID_BUNDLE = "platform.android.bundle";
    /**
     * Read nowhere in this class; needRnSplitRuntime takes the mode from BuildConfig instead.
     */
    private static Boolean mUseSubpackageRuntime;//启用分包运行时-true
    private String mDownloadRNVersion;//下载RN的大版本号
    public String mDownloadRNSubpackageVersion;//下载RN的分包版本号
    public String mUsedRNVersion;//使用RN的大版本号
    /**
     * Raw JSON string of the timeline file list, read from SP when mLoadRNBundleFileList is first
     * filled; compared with the timeline cache to spot a newer downloaded set.
     */
    private String mUsedRNFiles;//正在使用的RNBundle文件
    /**
     * Timeline JSON captured by readUsedRNVersion; getJSBundleFile only lets the built-in-newer
     * check run when this equals mUsedRNFiles, so the version and the file list come from the same
     * snapshot.
     */
    private String mUsedRNVersionCheckRNInfo;//正在使用的RNBundle文件的版本校验信息
    public final static String RN_REMOTE_URL_VERSION_JOIN_TAG = "######";//远程URL和版本号拼接字符串
    public static String SP_KEY_DOWNLOAD_BUNDLE_FILE = "download_bundle_file";//下载bundle文件的SP的KEY
    /**
     * Set at the end of init and checked by isInitFinish together with mApplication, so a second
     * init call returns at once.
     */
    private boolean mInitFinish;//是否初始化完成
    private DownloadReceiver mDownloadReceiver;//下载广播
    /**
     * One pending callback, run and cleared by notifyDownloadBundleFinish; a new
     * updateBundleAndTtf or resetBundleFile call replaces any callback not yet run.
     */
    private Runnable mResetBundleFile;//下载bundle执行的后续动作
    /**
     * Becomes true only after a bundle download started with showProgress 1 returns or throws;
     * resetBundleFile and the 15-second fallback in init read it.
     */
    private boolean mUpdateRNBundleFlag;//是否更新RNBundle标识
    /**
     * True while a bundle download runs; downloadBundleByProgress defers to it, and the finish,
     * error and no-update markers or notifyDownloadBundleFinish clear it.
     */
    public boolean mUpdateRNBundleRuntimeFlag;//RNBundle是否在下载更新中
    /**
     * File names of the in-use downloaded bundles, parsed from the timeline cache; null means not
     * yet read or cleared, and lookups then fall back to fixed file names.
     */
    public List<String> mLoadRNBundleFileList;//加载的RN的Bundle文件
    public static String mLastRunRnModuleName;//记录最后一次打开的Rn模块名称
    public boolean mClearReactNativeHostFlag;//是否清理过ReactNativeHost
    /**
     * Retry count per module name for resetPreLoadRn; at 2 the next reset deletes and reloads the
     * module's bundle instead of only preloading again.
     */
    private Map<String, Integer> mResetPreLoadRnSize = new HashMap<>(5);//重置预加载RN的次数
    /**
     * Set true by getJSBundleFile only when a downloaded base bundle file is found on disk;
     * subpackage lookups and resetAndDownloadRN branch on it, and clearRNRuntimeFile resets it.
     */
    public boolean mLoadBundleFileToDisk = false;//是否加载RN基础包文件到磁盘，默认false-使用APP内置的RN基础包
    public boolean mTestUseAssetJsBundle = true;//测试使用APP内置的jsBundle
    public boolean mTestDownloadJsBundle = false;//测试加载云端jsBundle
    public boolean mTestPlatformUseAssets = false;//测试主包使用本地的jsBundle
    public boolean mTestMainSubpackageUseAssets = false;//测试主分包使用本地的jsBundle

    public static final String PRE_LOAD_INIT_PAGE_ROUTE_PRE = "androidPreLoadInitPage";//预加载RN页面初始路由前缀
    public final static String MARGIN_MODULE = "RN_Margin";

    /**
     * Set when the post-main-load listener starts the silent bundle download, so the 15-second
     * fallback in init does not start a second one.
     */
    private boolean mStartDownloadUpdateRN;
    /**
     * Boot-time listener that starts a silent bundle download after the main package loads; the
     * progress and fallback paths remove it so that download does not also run.
     */
    private CustomMarkerListener mBootDownloadBundleAndTtfListener;

    /**
     * Built eagerly at class load, so getInstance never returns null, but its fields stay empty
     * until init is called.
     */
    private static RnApplication mRnApplication = new RnApplication();//实例

    //环境相关----------------------------------------------------------------------------------------------------
    public int PROJECT_ID = BuildConfig.PROJECT_ID;//专案ID-初始化的时候重新赋值
    public Application mApplication;
    public ReactNativeHost mReactNativeHost;

    //是否是第一次启动RN----------------------------------------------------------------------------------------------------
    public static Map<String, Boolean> mFirstStartRNCache = new HashMap<>();//key-模块，v-是否是第一次启动RN
    /**
     * First call for a name stores and returns true; later calls return whatever setFirstStartRN
     * last stored, e.g. true, then false after setFirstStartRN(name, false).
     */
    public static boolean isFirstStartRN(String rnModuleName) {
        if (!mFirstStartRNCache.containsKey(rnModuleName)) {
            mFirstStartRNCache.put(rnModuleName, true);
        }
        return mFirstStartRNCache.get(rnModuleName);
    }

    public static void setFirstStartRN(String rnModuleName, boolean fisrtFlag) {
        mFirstStartRNCache.put(rnModuleName, fisrtFlag);
    }

    //新的容器根视图标识----------------------------------------------------------------------------------------------------
    public final static String NEW_ROOT_VIEW_JOIN_FLAG = "NewRootViewFlag";
    /**
     * Counter that starts at 0 and is only raised by getNewRootViewFlag.
     */
    private int mNewRootViewFlag;//新的容器根视图标识

    /**
     * A flag of 0 keeps the plain name; otherwise the suffix is appended, e.g. ("RN_Home", 2)
     * gives "RN_HomeNewRootViewFlag2", so each new root view gets a distinct module key.
     */
    public static String getModuleName(String rnModuleName, int newRootViewFlag) {
        return rnModuleName + (newRootViewFlag != 0 ? NEW_ROOT_VIEW_JOIN_FLAG + newRootViewFlag : "");
    }
    /**
     * Pre-increment makes the first value 1, so issued flags are never 0 and always produce a
     * suffixed name in getModuleName.
     */
    public int getNewRootViewFlag() {
        return ++mNewRootViewFlag;
    }

    /**
     * 获得使用的jsBundle文件名称
     * @param rnModuleName
     * @return
     */
    public String getAssetBundleFileName(String rnModuleName) {
        // Stays null for a null or empty module name.
        String assetBundleFileName = null;
        if(!TextUtils.isEmpty(rnModuleName)){
            // The main module's asset name depends on the runtime mode: split runtime uses the
            // main subpackage file, otherwise the single full bundle.
            if(rnModuleName.equals(ConfigConstant.getInstance().mRNModuleName)){//主包
                if (needRnSplitRuntime()) {
                    assetBundleFileName = "index_main.android.bundle";
                } else {
                    assetBundleFileName = "index.android.bundle";
                }
            } else {
                // Lower-cases first and then strips every "rn_", e.g. "RN_Order" becomes
                // "rn_order", then "order", giving "index_order.android.bundle".
                assetBundleFileName = "index_"+rnModuleName.toLowerCase().replace("rn_","")+".android.bundle";
            }
        }
        return assetBundleFileName;
    }

    //私有构造防止多次实例化----------------------------------------------------------------------------------------------------
    private RnApplication() {
        // Lets ARouter fill any injected fields on this singleton.
        ARouter.getInstance().inject(this);
    }

    /**
     * 判断模块名称是否是非主分包
     * @param rnModuleName
     * @return
     */
    public static boolean isNotMainSubpackage(String rnModuleName) {
        // Null is not counted as a subpackage; any other name that differs from the configured
        // main module name is.
        return rnModuleName != null && !rnModuleName.equals(ConfigConstant.getInstance().mRNModuleName);
    }

    /**
     * 判断是否是边距模拟模块
     * @param rnModuleName
     * @return
     */
    public static boolean isMarginModule(String rnModuleName) {
        // Case-insensitive, so "rn_margin" also matches.
        return MARGIN_MODULE.equalsIgnoreCase(rnModuleName);
    }

    //重新下载Bundle文件----------------------------------------------------------------------------------------------------

    /**
     * 更新Bundle文件-下载Bundle文件-初始化有效
     * @param resetBundleFile
     */
    public void updateBundleAndTtf(Runnable resetBundleFile) {
        // Single-bundle mode has no subpackage config to clear; it deletes the downloaded bundle
        // and may download again through resetBundleFile.
        if (!RnApplication.needRnSplitRuntime()) {
            RnApplication.getInstance().resetBundleFile(resetBundleFile);
            return;
        }

        // Drops the receiver of any earlier download so its broadcasts no longer reach this flow;
        // downloadBundleAndTtf registers a new one.
        stopDownloadReceiver();//下载新的压缩包，停止监听之前的
        mResetBundleFile = resetBundleFile;

        //初始化数据
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // Clears the cached custom config on a worker thread before the download;
                // resetAndDownloadRN reads its MD5 entries from this cache.
                CacheApplication.getInstance().removewDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG);

                //下载分包压缩包
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the UI thread with isBundleFlag true, so the task name becomes
                        // "rnBundle"; showProgress 1 also sets mUpdateRNBundleFlag after the call.
                        downloadBundleAndTtf(1, true, true);
                    }
                });
            }
        });
    }

    /**
     * 检查下载分包文件是否存在-分包运行时有效
     * @param checkAllExistFlag
     * @return
     */
    public boolean checkDownloadBundleFileExist(boolean checkAllExistFlag) {
        // The timeline cache is the JSON list of downloaded bundle file names, stored in SP.
        String timeLineCache = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_1, String.class,"");
        if(TextUtils.isEmpty(timeLineCache)){
            return false;
        }

        List<String> rnBundleList = JSON.parseArray(timeLineCache, String.class);
        if(rnBundleList == null || rnBundleList.size() == 0){
            return false;
        }

        // Starts at the list size and drops by one for each file found under the files directory,
        // so 0 means every listed file exists.
        int noExistFileSize = rnBundleList.size();
        File file;
        for(String rnBundleFileName : rnBundleList){
            file = new File(UIUtils.getContext().getFilesDir().getPath()+ File.separator+rnBundleFileName);
            if(file.exists()){
                noExistFileSize--;
            }
        }

        // With the flag false the result is true only if all files exist and the in-use set is
        // known and differs from the cached one, e.g. cached ["a","b"] both present while
        // mUsedRNFiles is ["a"].
        if(checkAllExistFlag){
            return noExistFileSize == 0;
        } else {
            return noExistFileSize == 0&&!TextUtils.isEmpty(mUsedRNFiles)&&!mUsedRNFiles.equals(timeLineCache);
        }
    }

    /**
     * Forgets which downloaded files are in use, so the next getJSBundleFile call reads the
     * timeline again and decides afresh whether to load from disk.
     */
    public void clearRNRuntimeFile() {
        mUsedRNFiles = null;
        mLoadRNBundleFileList = null;
        mLoadBundleFileToDisk = false;
    }

    /**
     * 下载bundle-进度-分包运行时有效
     * @param resetBundleFile
     */
    public void downloadBundleByProgress(Runnable resetBundleFile) {
        // A download is already running: wait for its end marker, clear the flag and call this
        // method again so the progress dialog drives a fresh download.
        if (mUpdateRNBundleRuntimeFlag) {
            //正在下载中，等待下载结束后再次执行
            addListener(new RnApplication.CustomMarkerListener() {
                @Override
                public void logMarker(CustomReactMarkerConstants name, String tag) {
                    if (name == CustomReactMarkerConstants.DOWNLOAD_RN_FINISH
                            || name == CustomReactMarkerConstants.DOWNLOAD_RN_ERROR
                            || name == CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE) {
                        removeListener(this);
                        RnApplication.getInstance().mUpdateRNBundleRuntimeFlag = false;
                        downloadBundleByProgress(resetBundleFile);
                    }
                }
            });
            return;
        }
        if (!mUpdateRNBundleRuntimeFlag) {
            // The boot listener would start its own silent download after the main package loads;
            // it is removed so only this progress download runs.
            removeListener(mBootDownloadBundleAndTtfListener);//启动时的下载RNBundle检查，不采用进度提示方式，停止监听-FINISH|ERROR|NO_UPDATE
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Built on the main thread with the foreground activity, because the dialog is
                    // shown there and updated from the progress callback.
                    DownloadRNBundleProgressPopup downloadRNBundleProgressPopup = new DownloadRNBundleProgressPopup(ArenaBaseActivity.getForegroundActivity());

                    // Registered before the download starts so the end marker cannot be missed; it
                    // dismisses the dialog and then runs the caller's callback on the main thread.
                    addListener(new CustomMarkerListener() {
                        @Override
                        public void logMarker(CustomReactMarkerConstants name, String tag) {
                            if (name == CustomReactMarkerConstants.DOWNLOAD_RN_FINISH
                                    || name == CustomReactMarkerConstants.DOWNLOAD_RN_ERROR
                                    || name == CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE) {
                                removeListener(this);
                                RnApplication.getInstance().mUpdateRNBundleRuntimeFlag = false;
                                UIUtils.runInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadRNBundleProgressPopup.dismiss();
                                        if(resetBundleFile != null){
                                            resetBundleFile.run();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    //弹出进度框
                    new XPopup.Builder(ArenaBaseActivity.getForegroundActivity()).isDestroyOnDismiss(true).dismissOnTouchOutside(false)
                            .hasShadowBg(false)
                            .maxWidth(UIUtils.getScreenWidth())//窗口宽度
                            .asCustom(downloadRNBundleProgressPopup).show();

                    //调用下载，展示进度
                    downloadBundleAndTtf(1, false, true, new IDownloadProgressListener() {
                        @Override
                        public void progress(int progress) {
                            //更新提示框
                            downloadRNBundleProgressPopup.updateProgress(progress);
                        }
                    });
                }
            });
        }
    }

    //请求页面监听者集合----------------------------------------------------------------------------------------------------
    private List<RequestPageListenerTask> mRequestPageListenerTaskList = new ArrayList<>(2);

    public void addRequestPageListenerTask(RequestPageListenerTask requestPageListenerTask) {
        boolean exist = false;
        for(RequestPageListenerTask task : mRequestPageListenerTaskList){
            // Duplicates are found by toString equality, not by reference, so two task objects
            // with the same text are stored once.
            if (task.toString().equals(requestPageListenerTask.toString())) {//存在相同的任务
                exist = true;
                break;
            }
        }

        if (exist == false) {//不存在相同的任务
            mRequestPageListenerTaskList.add(requestPageListenerTask);
        }
    }

    /**
     * 清理指定模块和路由的请求页面监听者
     * @param moduleName
     * @param routeKey
     */
    public void clearRequestPageListenerTask(String moduleName, String routeKey) {
        RequestPageListenerTask removeObj = null;
        for(RequestPageListenerTask task : mRequestPageListenerTaskList){
            if (moduleName.equals(task.moduleName) && task.routeKey.equals(routeKey)) {
                removeObj = task;
                break;
            }
        }

        if (removeObj != null) {
            mRequestPageListenerTaskList.remove(removeObj);
        }
    }

    /**
     * Type 1 sends "focus" and type 2 sends "blur"; other types send nothing, and only tasks with
     * task.type 1 for the same module are notified.
     */
    public void settingPageListener(ReactInstanceManager reactInstanceManager, int type, String moduleName) {
        if(mRequestPageListenerTaskList == null || mRequestPageListenerTaskList.size() == 0){
            return;
        }

        for(RequestPageListenerTask task : mRequestPageListenerTaskList){
            if(type == 1 || type == 2){
                if (task.type == 1 && moduleName.equals(task.moduleName)) {
                    WritableMap params = Arguments.createMap();
                    if (type == 1) {
                        params.putString("type", "focus");
                    } else {
                        params.putString("type", "blur");
                    }

                    // The event name joins prefix, module and route, e.g. module "RN_Home" and
                    // route "Detail" give "requestPageListenerRN_HomeDetail".
                    emit(reactInstanceManager, "requestPageListener" + moduleName + task.routeKey, params);
                }
            }
        }

    }

    /**
     * 刷新用户信息-token、shopCode、userCode
     */
    public void refreshUserInfo() {
        // Uses the main module's preload route, so the event carries the same user fields as a
        // fresh launch.
        Bundle bundle = getLaunchOptions();
        // Sent to the main host; emit drops it without error if no React context exists yet.
        emit(RnApplication.getInstance().getReactNativeHost().getReactInstanceManager(), "native_call_refresh_user_info", Arguments.fromBundle(bundle));

        //重新预加载
        UIUtils.postDelayed(() -> {
            ReactNativePreLoader.removeClear();
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                rnService.preInit();
            }
        }, 500);
    }

    //单例----------------------------------------------------------------------------------------------------
    public static RnApplication getInstance() {
        return mRnApplication;
    }

    //监听者----------------------------------------------------------------------------------------------------
    public interface CustomMarkerListener {
        void logMarker(CustomReactMarkerConstants name, String tag);
    }

    /**
     * Copy-on-write, so a listener can remove itself inside logMarker while logMarker is
     * iterating, which the one-shot listeners here rely on.
     */
    private static final List<CustomMarkerListener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(CustomMarkerListener listener) {
        // Adding the same listener twice keeps one entry.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }
    public static void removeListener(CustomMarkerListener listener) {
        sListeners.remove(listener);
    }
    /**
     * Calls each listener on the caller's thread in registration order; listeners added during the
     * loop wait for the next marker.
     */
    public static void logMarker(CustomReactMarkerConstants name, @Nullable String tag) {
        for (RnApplication.CustomMarkerListener listener : sListeners) {
            listener.logMarker(name, tag);
        }
    }

    //错误处理----------------------------------------------------------------------------------------------------

    /**
     * 打开页面错误
     * @param resetCallback
     */
    public void openPageError(Throwable throwable, Runnable resetCallback) {
        // Records the failure, lets the caller reset its page, then restarts the preload of the
        // last opened module through resetPreLoadRn.
        RNLifecycleMonitoring.getInstance().loadRecord("打开RN页面异常");
        if(resetCallback != null){
            resetCallback.run();
        }

        //重置预加载RN
        resetPreLoadRn(getLastRnModuleName());

        //累计打开页面异常次数
        mOpenPageErrorSize++;
    }


    //初始化---------------------------------------------------------------------------------

    /**
     * 是否初始化结束
     * @return
     */
    public boolean isInitFinish(){
        // Both the finish flag and the application are needed, so a half-run init does not count.
        return mInitFinish&&mApplication!=null;
    }

    //初始化成员
    public void initRnConfig() {

        //关闭调试
        RnApplication.DEBUG = false;

        // Casting the shared context to Application requires UIUtils to hold the application
        // context.
        Application application = (Application) UIUtils.getContext();
        //初始化RN
        RnApplication.getInstance().init(application, ConfigConstant.getInstance().mProjectId);

        try {
            //初始化Fresco图片库，便于支持RN的Image组件使用。
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(application);
            }
        } catch (Throwable e) {
        }
    }


    /**
     * The body below runs only once; later calls return at the isInitFinish check.
     */
    public void init(Application application, int projectId) {

        //初始化完成
        if(isInitFinish()){
            return;
        }

        PROJECT_ID = projectId;
        mApplication = application;

        //初始化Iconfont
        configRNTypefaceIconfont();

        //检查下载字体文件
        downloadBundleAndTtf(1, true, false);

        //最后确保下载检查
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!RnApplication.getInstance().mStartDownloadUpdateRN) {//启动后还没有开始下载更新RN
                    if (!mUpdateRNBundleFlag) {
                        removeListener(mBootDownloadBundleAndTtfListener);//取消启动时的下载RNBundle检查监听器
                        //兜底执行Bundle下载
                        if (!RNBootManage.getInstance().mBackQuickApp) {
                            downloadBundleAndTtf(1, false, true);
                        }
                    }
                }
            }
        }, 15000);

        //初始化完成
        mInitFinish = true;
    }

    /**
     * 初始化预加载主包
     * @param needHideView
     */
    public void initPreLoadMainPackage(boolean needHideView) {
        // Only when needHideView is true is the silent bundle download delayed until the main
        // package has loaded.
        if(needHideView){
            //主包加载完成后，再静默下载Bundle更新
            mBootDownloadBundleAndTtfListener = new CustomMarkerListener() {
                @Override
                public void logMarker(CustomReactMarkerConstants name, String tag) {
                    // LOAD_RN_FINISH for any tag starts the download; mStartDownloadUpdateRN tells
                    // the 15-second fallback it has begun.
                    if (name == CustomReactMarkerConstants.LOAD_RN_FINISH) {
                        removeListener(this);//停止监听器

                        mStartDownloadUpdateRN = true;
                        downloadBundleAndTtf(1, false, true);
                    }
                }
            };
            addListener(mBootDownloadBundleAndTtfListener);
        }

        //读取使用的RN版本信息后再预加载主包
        RNLifecycleMonitoring.getInstance().init(() -> {
            //读取使用RN版本信息
            readUsedRNVersion(true, new Runnable() {
                @Override
                public void run() {

                    //记录最后一次加载的RN模块名称
                    ReactNativePreLoader.mCrrentRuntimeRnModuleName = ConfigConstant.getInstance().mRNModuleName;
                    mLastRunRnModuleName = ConfigConstant.getInstance().mRNModuleName;

                    //预加载RN
                    RnApplication.getInstance().preLoadRN(false, RnApplication.getInstance().getLastRnModuleName());
                }
            });
        });
    }

    private AppVersionLowerHintDialog mAppVersionLowerHintDialog;

    /**
     * The dialog is always built; it is shown now only if the foreground activity's simple class
     * name is "MainActivity", otherwise it waits for a later showAppVersionLowerHint call.
     */
    public void createAppVersionLowerHint() {
        mAppVersionLowerHintDialog = new AppVersionLowerHintDialog();
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        if (activity != null) {
            if(activity.getClass().getSimpleName().equals("MainActivity")){
                showAppVersionLowerHint();
            }
        }
    }

    /**
     * 展示App版本低提示
     */
    public synchronized void showAppVersionLowerHint() {

        //该公司需上架应用商店时不提示
        if("G00001".equals(ConfigConstant.getInstance().mCompanyId)&&ConfigConstant.getInstance().mNeedUploadAppStore){
            return;
        }

        if (mAppVersionLowerHintDialog != null) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because another queued run may already have
                    // shown the dialog and cleared the field.
                    if (mAppVersionLowerHintDialog != null) {
                        mAppVersionLowerHintDialog.showAppVersionLowerHint();
                        mAppVersionLowerHintDialog = null;
                    }
                }
            });
        }
    }

    //检查下载Bundle并且下载
    public void downloadBundleAndTtf(int showProgressFlag, boolean isFontsFlag, boolean isBundleFlag) {
        downloadBundleAndTtf(showProgressFlag, isFontsFlag, isBundleFlag, null);
    }

    /**
     * 检查下载Bundle并且下载
     * @param showProgress 下载类型
     * @param isFontsFlag 是否下载字体文件
     * @param isBundleFlag 是否下载Bundle文件
     * @param iDownloadProgressListener
     */
    public void downloadBundleAndTtf(int showProgress, boolean isFontsFlag, boolean isBundleFlag, IDownloadProgressListener iDownloadProgressListener) {

        String doTask = null;//下载标识

        //同时下载字体和Bundle包
        if (isFontsFlag && isBundleFlag) {
            doTask = "ttf";
            doTask = showProgress == 1 ? "ttf" : "rnBundleTtf";
        }

        //只下载字体
        if (isFontsFlag) {
            doTask = "ttf";
        }

        //下载Bundle文件
        if (isBundleFlag) {
            doTask = "rnBundle";
        }

        if (!TextUtils.isEmpty(doTask)) {

            //在下载之前注册广播接收器
            try {
                // The receiver is registered once for bundle downloads and kept until
                // stopDownloadReceiver; a font-only download does not register it.
                if (isBundleFlag && mDownloadReceiver == null) {
                    mDownloadReceiver = new DownloadReceiver();
                    LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(mDownloadReceiver, new IntentFilter(DownloadRNBundleTask.ACTION_DOWNLOAD_RECEIVER));//监听下载Bundle文件
                }
            } catch (Throwable throwable) {
            }

            // Copied to an effectively final local so the worker thread can read it.
            String runDoTask = doTask;
            ThreadManager.getLongPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (isBundleFlag) {
                            // Set on the worker thread before the download, so
                            // downloadBundleByProgress sees a download in progress.
                            mUpdateRNBundleRuntimeFlag = true;//标识rn Bundle更新过程中

                            //下载结束后重新加载资源文件
                            addListener(new CustomMarkerListener() {
                                @Override
                                public void logMarker(CustomReactMarkerConstants name, String tag) {
                                    if (name == CustomReactMarkerConstants.DOWNLOAD_RN_FINISH
                                            || name == CustomReactMarkerConstants.DOWNLOAD_RN_ERROR
                                            || name == CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE) {
                                        // One-shot: after any end marker the flag is cleared and
                                        // the asset file manager reloads, so newly downloaded
                                        // fonts or files are read.
                                        removeListener(this);

                                        mUpdateRNBundleRuntimeFlag = false;
                                        FileAsstesManager.getInstance().load();
                                    }
                                }
                            });
                        }

                        //执行任务
                        DownloadBundleAndTtfService downloadBundleAndTtfService = new DownloadBundleAndTtfService();
                        downloadBundleAndTtfService.doTask(runDoTask, iDownloadProgressListener);
                    } catch (Exception e) {
                        // Failures are reported to the crash service instead of reaching the
                        // thread pool.
                        CrashReport.postCatchedException(e);
                    } finally {
                        //执行过bundle文件下载
                        if (showProgress == 1 && isBundleFlag) {
                            mUpdateRNBundleFlag = true;
                        }
                    }
                }
            });

        }
    }

    //获得启动RN入参----------------------------------------------------------------------------------------------------
    public Bundle getLaunchOptions() {

        //默认走主包
        return getLaunchOptions(getInstance().getAndroidPreLoadInitPageRoute(ConfigConstant.getInstance().mRNModuleName));
    }

    /**
     * 获得启动RN入参
     *
     * @return 启动参数
     */
    public Bundle getLaunchOptions(String routeKey) {
        // Starts from an empty map and adds the route, user and app fields.
        Bundle bundle = BundleUtil.getBundleByMap(new HashMap<String, Object>());
        bundle.putString("routerKey", routeKey);

        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);

        //设置用户信息
        if (userInfoService != null) {

            // 判断是否登录
            IUserInfoStandard userInfo = userInfoService.getUserInfo();

            // User fields are added only for a logged-in user; a missing shop code becomes an
            // empty string and the aunt name is added only if present.
            if (userInfo != null) {
                bundle.putString("token", userInfoService.getToken());
                String shopCode = userInfoService.getUserInfoValue("shopCode");
                bundle.putString("shopCode", TextUtils.isEmpty(shopCode) ? "" : shopCode);

                bundle.putString("currentUserCode", userInfo.getUserId());
                bundle.putString("currentUserName", userInfo.getUserName());
                bundle.putString("currentUserPhoto", userInfo.getPhone());

                //判断是否是阿姨
                String auntCallName = userInfoService.getUserInfoValue("auntCallName");
                if (!TextUtils.isEmpty(auntCallName)) {
                    bundle.putString("auntCallName", auntCallName);
                }
            }
        }

        //APP配置信息
        JSONObject appConfig = new JSONObject();
        appConfig.put("appName", AppUtils.getAppName(UIUtils.getContext()));

        AppDataService appDataService = ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.APP_DATA);
        if (appDataService != null) {
            appConfig.put("companyId", appDataService.getData(AppDataTypeEnum.COMPANY_ID));
        }
        appConfig.put("mainThemeColor", ConfigConstant.getInstance().mMainThemeColor);
        appConfig.put("appConfigName", BuildConfig.CURRENT_PROJECT_NAME);

        // The JSON object is turned into a nested Bundle under "appConfig".
        bundle.putBundle("appConfig", BundleUtil.getBundleByMap(appConfig));

        //公共参数配置到启动参数中
        Map<String, Object> initPorperties = getPublicRNParam().toJavaObject(Map.class);
        // Public RN parameters are merged into the same Bundle last, so the page reads them next
        // to the user fields.
        ReactDataConvertUtil.configBundleParamToMap(bundle, initPorperties);

        return bundle;
    }

    //公共参数----------------------------------------------------------------------------------------------------
    public JSONObject getPublicRNParam() {
        // The same fields every RN page receives at launch; usedRNVersion is empty until
        // readUsedRNVersion has run.
        JSONObject publicParam = new JSONObject();
        publicParam.put("rnSdkCode", BuildConfig.REACT_NATIVE_VERSION);
        publicParam.put("appVersionName", UIUtils.getAppVersionName());//App版本名称
        publicParam.put("appPackageName", UIUtils.getContext().getPackageName());//App包名
        publicParam.put("isJZJApp", ConfigConstant.isBm001JZJApp() || ConfigConstant.isJZJCustomShell());
        publicParam.put("wxAppId", BasisConfigConstant.mWxAppId);//微信AppId
        publicParam.put("wxAppSecret", BasisConfigConstant.mWxAppSecret);//微信AppSecret
        publicParam.put("usedRNVersion", getInstance().mUsedRNVersion);//使用RN版本号
        publicParam.put("subpackageVersion", BuildConfig.SUBPACKAGE_VERSION);//分包支持版本号
        // Follows the build flag, so JS can tell split-runtime builds from single-bundle ones.
        publicParam.put("subpackageRuntime", needRnSplitRuntime());//分包运行时
        publicParam.put("pureRnRuntime", BuildConfig.NEED_PURE_RN_RUNTIME);//纯RN运行环境
        publicParam.put("developerShell", false);//是否开发者外壳
        publicParam.put("serverProtocol", ConfigConstant.getInstance().mUserServerProtocol);//服务器协议
        publicParam.put("privacyPolicy", ConfigConstant.getInstance().mPrivacyPolicy);//隐私政策
        publicParam.put("httpBaseUrl",ConfigConstant.SERVER_URL);//http请求地址配置

        return publicParam;
    }

    //平台模块RN加载框架
    @Override
    public ReactNativeHost getReactNativeHost() {

        // Built lazily on first use; clearReactNativeHost sets it to null so the next call builds
        // a fresh host and instance manager.
        if (mReactNativeHost == null) {
            mReactNativeHost = new ReactNativeHost(mApplication) {

                @Override
                public boolean getUseDeveloperSupport() {
                    return RnApplication.this.getUseDeveloperSupport();
                }

                @Override
                protected ReactInstanceManager createReactInstanceManager () {

                    // Markers around the build let React Native performance tooling time instance
                    // creation.
                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);

                    ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                            .setApplication(RnApplication.this.mApplication)
                            .setJSMainModulePath(getJSMainModuleName())
                            .setUseDeveloperSupport(getUseDeveloperSupport())
                            .setRedBoxHandler(getRedBoxHandler())
                            .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                            .setUIImplementationProvider(getUIImplementationProvider())
                            .setJSIModulesPackage(getJSIModulePackage())
                            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);



                    for (ReactPackage reactPackage : getPackages()) {
                        builder.addPackage(reactPackage);
                    }

                    // A file path, when found, wins over the asset name; a null path makes the
                    // builder load the asset, which must then be non-null.
                    String jsBundleFile = getJSBundleFile();
                    if (jsBundleFile != null) {
                        builder.setJSBundleFile(jsBundleFile);
                    } else {
                        builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
                    }
                    // The custom handler for native module exceptions is installed only when
                    // developer support is off.
                    if (!getUseDeveloperSupport()) {
                        //调用到JS模块异常处理
                        builder.setNativeModuleCallExceptionHandler(new CustomNativeModuleCallExceptionHandler());
                    }

                    ReactInstanceManager reactInstanceManager = builder.build();

                    ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
                    return reactInstanceManager;
                }

                @Override
                protected String getJSBundleFile() {
                    // In split runtime the host always loads the platform base bundle first;
                    // subpackages are resolved through the outer getJSBundleFile by module name.
                    String rnModuleName = ConfigConstant.getInstance().mRNModuleName;
                    //分包支持读取，基础文件
                    if (needRnSplitRuntime()) {
                        rnModuleName = PLATFORM_ANDROID_BUNDLE;
                    }

                    return RnApplication.this.getJSBundleFile(rnModuleName, super.getJSBundleFile(), getUseDeveloperSupport());
                }

                @Override
                protected RedBoxHandler getRedBoxHandler() {
                    return new RedBoxHandler() {
                        @Override
                        public boolean isReportEnabled() {
                            // Reporting is enabled, but reportRedbox does nothing, so the actual
                            // handling happens in handleRedbox.
                            return true;
                        }

                        @Override
                        public void reportRedbox(Context context, String message, StackFrame[] frames, String id, RedBoxHandler.ReportCompletedListener listener) {

                        }

                        @Override
                        public void handleRedbox(String title, StackFrame[] stack, ErrorType errorType) {
                            String errorMsg = StackTraceHelper.formatStackTrace(title, stack);
                            // A back navigation that no JS navigator handled closes the foreground
                            // RN container activity instead of leaving the page stuck.
                            if (errorMsg.contains("The action 'GO_BACK' was not handled by any navigator")) {
                                Activity activity = ArenaBaseActivity.getForegroundActivity();
                                if (activity instanceof RNRunContainerActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    };
                }

                @Override
                protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
                    // Returning null leaves the choice of JS executor to
                    // ReactInstanceManagerBuilder.
                    return null;
                }

                @Nullable
                @Override
                protected String getBundleAssetName() {
                    //启用分包运行时，使用APP内置的-platform.android.bundle作为基础包
                    if (needRnSplitRuntime()) {
                        return RnApplication.PLATFORM_ANDROID_BUNDLE;
                    } else {
                        return "index.android.bundle";
                    }
                }

                @Override
                protected List<ReactPackage> getPackages() {

                    // Packages come from the helper; null means no extra packages are added here.
                    return ReactNativeHelper.configPackageList(null);

                }

                @Override
                protected String getJSMainModuleName() {

                    //开发模式使用分包作为入口
                    if (needRnSplitRuntime() && getUseDeveloperSupport()) {
                        return "package/jzHomeland/subpackage/subpackage_developer_entry";//分包测试入口
                    } else {
                        return "package/jzHomeland/index";//模块加载入口
                    }

                }
            };
        }
        return mReactNativeHost;
    }

    //是否调试模式----------------------------------------------------------------------------------------------------
    public boolean getUseDeveloperSupport() {
        // The && false makes the result false whatever DEBUG holds, so the host never enables
        // developer support.
        return RnApplication.DEBUG && false;
    }

    //自定义bundle文件路径----------------------------------------------------------------------------------------------------

    /**
     * 设置JS文件
     */
    public String getJSBundleFile(String rnModuleName, String defaultBundleFile, boolean isDeveloperSupport) {
        String jsBundleFile = "";
        //启用分包运行时-读取最新下载的Bundle文件路径
        if (needRnSplitRuntime()) {
            if (RnApplication.PLATFORM_ANDROID_BUNDLE.equals(rnModuleName)) {//基础文件包-使用下载目录文件
                //获得分包运行环境版本号，判断是否是支持的版本，否则使用内置版本
                if (TextUtils.isEmpty(mDownloadRNVersion)) {
                    mDownloadRNVersion = CacheApplication.getInstance().readSpCache("downloadRNVersion", String.class, "");
                }
                //以下条件没有通过，就不走下载的RNBundle包，使用内置的jsbundle
                if (TextUtils.isEmpty(mDownloadRNVersion)) {//如果没有下载RN版本信息，使用内置Bundle文件
                    RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-没有下载RN版本信息，使用APP内置Bundle文件");
                    return null;
                }

                if (TextUtils.isEmpty(mDownloadRNSubpackageVersion)) {
                    mDownloadRNSubpackageVersion = CacheApplication.getInstance().readSpCache("downloadRNSubpackageVersion", String.class, "");
                }
                if (TextUtils.isEmpty(mDownloadRNSubpackageVersion)) {
                    RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-没有下载RN分包版本，使用APP内置Bundle文件");
                    return null;
                }

                //支持分包运行时的版本号
                if (AppUtils.compareVersion(BuildConfig.SUBPACKAGE_VERSION, mDownloadRNSubpackageVersion) != 0) {
                    RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-下载RN分包版本与当前壳子支持的版本不匹配，使用APP内置Bundle文件");
                    return null;
                }
                // When compareVersion reports 1 for the built-in version against the downloaded
                // one, the built-in bundle is used.
                if (AppUtils.compareVersion(BuildConfig.ASSETS_RN_VERSION, mDownloadRNVersion) == 1) {
                    RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-内置RN版本大下载RN版本，使用APP内置Bundle文件");
                    return null;
                }

                //获得是否切换使用RNBundle文件信息
                if (mLoadRNBundleFileList == null) {
                    mUsedRNFiles = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_1, String.class, "");
                    if (!TextUtils.isEmpty(mUsedRNFiles)) {
                        mLoadRNBundleFileList = JSON.parseArray(mUsedRNFiles, String.class);
                        RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-获得下载RN文件信息并使用-"+mUsedRNFiles);
                    }
                }

                if (mLoadRNBundleFileList == null || mLoadRNBundleFileList.size() == 0) {//在没有加载RN的Bundle文件的情况下
                    // No list: a fixed file name under the files directory is tried.
                    jsBundleFile = UIUtils.getContext().getFilesDir().getPath() + File.separator + RnApplication.PLATFORM_ANDROID_BUNDLE;//加载固定基础包
                } else {

                    //如果内置版本大于使用版本，就使用RN内置的Bundle文件
                    if (!TextUtils.isEmpty(mUsedRNVersion) && !TextUtils.isEmpty(mUsedRNVersionCheckRNInfo)) {
                        // Only when the version and the file list come from the same timeline
                        // snapshot does a higher built-in version send this call to the built-in
                        // bundle.
                        if (mUsedRNVersionCheckRNInfo.equals(mUsedRNFiles) && AppUtils.compareVersion(BuildConfig.ASSETS_RN_VERSION, mUsedRNVersion) == 1) {
                            RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-内置版本 > 使用版本-用户下次重新打开app即使用最新下载版本了");
                            return null;
                        }
                    }


                    for(String rnBundleFileName : mLoadRNBundleFileList){
                        // The first listed file whose name starts with the lower-cased module name
                        // is picked, e.g. "platform.android.bundle" for the base bundle.
                        if (rnBundleFileName.startsWith(rnModuleName.toLowerCase() )) {
                            jsBundleFile = UIUtils.getContext().getFilesDir().getPath() + File.separator + rnBundleFileName;
                            break;
                        }
                    }
                }

                //下载的基础包存在才使用
                if (!TextUtils.isEmpty(jsBundleFile)) {
                    if (new File(jsBundleFile).exists()) {
                        // This flag lets later subpackage calls use downloaded files instead of
                        // the default.
                        mLoadBundleFileToDisk = true;
                    } else {
                        RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-下载的RN基础包不存在，使用APP内置Bundle文件");
                        // A null path skips the check below and ends at the return of
                        // defaultBundleFile.
                        jsBundleFile = null;
                    }
                }

            } else {//分包文件

                //没有加载下载的基础包，就使用默认Bundle文件
                if (!mLoadBundleFileToDisk) {
                    return defaultBundleFile;
                }

                if (mLoadRNBundleFileList == null || mLoadRNBundleFileList.size() == 0) {//在没有加载RN的Bundle文件的情况下
                    // Without a list the name is derived, e.g. "RN_Order" gives
                    // "rn_order.android.bundle".
                    jsBundleFile = UIUtils.getContext().getFilesDir().getPath() + File.separator + rnModuleName.toLowerCase() + ".android.bundle";
                } else {
                    for(String rnBundleFileName : mLoadRNBundleFileList){
                        if (rnBundleFileName.startsWith(rnModuleName.toLowerCase() )) {
                            jsBundleFile = UIUtils.getContext().getFilesDir().getPath() + File.separator + rnBundleFileName;
                            break;
                        }
                    }
                }
            }

            //文件可能损坏-读取不到
            if (!TextUtils.isEmpty(jsBundleFile)) {
                if (new File(jsBundleFile).exists()) {
                    if (RnApplication.PLATFORM_ANDROID_BUNDLE.equals(rnModuleName)) {
                        RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-使用下载RN文件-" + rnModuleName);
                    }
                    return jsBundleFile;
                }
                RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-下载RN文件损坏或不存在-"+jsBundleFile);
            }
            if (RnApplication.PLATFORM_ANDROID_BUNDLE.equals(rnModuleName)) {
                RNLifecycleMonitoring.getInstance().envRecord("getJSBundleFile-使用内置RN文件-" + rnModuleName);
            }
            return defaultBundleFile;

        } else {//非启用分包运行时
            // Single-bundle mode: the downloaded file is used only if it exists and the SP record
            // proves its version is not below the built-in one.
            File downloadFile = new File(getBundlePath());
            boolean usedDowanloadBundleFile = downloadFile.exists();
            String downloadBundleFileInfo = CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");
            if (!TextUtils.isEmpty(downloadBundleFileInfo)) {

                //下载信息不含版本号或内置版本更高时，使用内置Bundle文件
                if (downloadBundleFileInfo.contains(RnApplication.RN_REMOTE_URL_VERSION_JOIN_TAG)) {
                    // The version is the text after the last separator, e.g. "url######2.3.0"
                    // gives "2.3.0"; a missing file or a result of 1 from compareVersion(built-in,
                    // 2.3.0) selects the default.
                    if (!usedDowanloadBundleFile || AppUtils.compareVersion(BuildConfig.ASSETS_RN_VERSION, downloadBundleFileInfo.substring(downloadBundleFileInfo.lastIndexOf(RnApplication.RN_REMOTE_URL_VERSION_JOIN_TAG) + RnApplication.RN_REMOTE_URL_VERSION_JOIN_TAG.length())) == 1) {
                        usedDowanloadBundleFile = false;
                    }
                } else {
                    // A record without the separator carries no version, so the downloaded file is
                    // not used.
                    usedDowanloadBundleFile = false;
                }

            }
            if (usedDowanloadBundleFile) {
                jsBundleFile = downloadFile.getPath();
            } else {
                jsBundleFile = defaultBundleFile;
            }
        }
        return jsBundleFile;
    }

    /**
     * Fixed download path for single-bundle mode; deleteBundleInfo removes this file too.
     */
    public static String getBundlePath() {
        return UIUtils.getContext().getFilesDir().getPath() + File.separator + BuildConfig.RN_BUNDLE_FILE_NAME;
    }

    private void readUsedRNVersion(boolean needCallFinish, Runnable initPageListener) {

        //防止多次读取
        RNLifecycleMonitoring.getInstance().envRecord("读取使用RN版本信息");
        // A known version skips the reading; the callback still runs on the main thread when
        // needCallFinish is set.
        if (!TextUtils.isEmpty(mUsedRNVersion)) {
            if (needCallFinish) {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initPageListener != null) {
                            initPageListener.run();
                        }
                    }
                });
            }
            return;
        }

        String timeLineCache = null;
        try {
            timeLineCache = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_1, String.class, "");//分包包名列表
        } catch (Exception e) {
            RNLifecycleMonitoring.getInstance().loadRecord("读取使用RN版本信息-读取分包信息错误-"+e.getMessage(),e);
        }

        // Nothing downloaded yet: the version stays empty and the callback is queued as above.
        if (TextUtils.isEmpty(timeLineCache)) {
            if (needCallFinish) {
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initPageListener != null) {
                            initPageListener.run();
                        }
                    }
                });
            }
            return;
        }

        try {
            List<String> rnBundleList = JSON.parseArray(timeLineCache, String.class);
            if (rnBundleList != null && rnBundleList.size() != 0) {
                String cacheJson;//分包ZIP包配置Json-CacheObject
                // Each timeline entry names a DB cache record; only the first record that mentions
                // the lower-cased main module name is used.
                for (String subpackageName : rnBundleList) {

                    //获得分包的ZIP包配置信息-CacheObject
                    cacheJson = CacheApplication.getInstance().loadSingleDBCache(subpackageName, String.class);//CacheObject

                    //只处理主包
                    if (TextUtils.isEmpty(cacheJson) || !cacheJson.contains(ConfigConstant.getInstance().mRNModuleName.toLowerCase())) {
                        continue;
                    }

                    //获得主包的分包版本号
                    try {
                        // Takes the eighth underscore-separated field without its
                        // ".android.bundle.rar" suffix; a short or odd record throws and leaves
                        // the field unchanged.
                        mDownloadRNSubpackageVersion = cacheJson.split("_")[7].replace(".android.bundle.rar", "");
                    } catch (Exception e) {
                    }
                    break;
                }

                // The RN version comes from the first non-platform record, so both fields follow
                // the same timeline.
                mUsedRNVersion = getRNDownloadBundleVersion(rnBundleList);
            }
            this.mUsedRNVersionCheckRNInfo = timeLineCache;
        } catch (Exception e) {
            RNLifecycleMonitoring.getInstance().loadRecord("读取使用RN版本信息-读取分包信息错误-"+e.getMessage(),e);
            CrashReport.postCatchedException(e);
        }finally {
            // In finally, so the callback runs after a parse failure too, and in this path it runs
            // whatever needCallFinish holds.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (initPageListener != null) {
                        initPageListener.run();
                    }
                }
            });
        }
    }



    /**
     * 预加载主包
     *
     * @param rnModuleName
     */
    public void preLoadRN(boolean isClear, String rnModuleName) {
        RNLifecycleMonitoring.getInstance().loadRecord("开始预加载主包-时间-"+(SystemClock.uptimeMillis() - RNLifecycleMonitoring.getInstance().mStartTime));
        RNLifecycleMonitoring.getInstance().initRecord("执行预加载主包-"+rnModuleName);
        if (UIUtils.isRunInMainThread()) {
            ReactNativePreLoader.preLoad(ArenaBaseActivity.getForegroundActivity(), rnModuleName, getLaunchOptions(), isClear);
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ReactNativePreLoader.preLoad(ArenaBaseActivity.getForegroundActivity(), rnModuleName, getLaunchOptions(), isClear);
                }
            });
        }
    }


    /**
     * 检查重置ReactNativeHost任务
     */
    public void checkResetReactNativeHostTask() {
        // Runs the stored task only if one has been set.
        if(mResetReactNativeHostTask != null){
            mResetReactNativeHostTask.run();
        }
    }

    /**
     * 重置Bundle文件
     */
    public void resetBundleFile(Runnable resetBundleFile) {

        // Null module means every downloaded bundle is deleted and the preloader is cleared.
        deleteBundleInfo(null);//删除下载的Bundle文件信息

        mResetBundleFile = resetBundleFile;
        // If the boot download has already run, a new one starts at once with showProgress 2;
        // otherwise the stored callback waits for the next download to finish.
        if (mUpdateRNBundleFlag) {//启动APP时已检查过RNBundle-立即下载
            downloadBundleAndTtf(2, false, true);
        }
    }

    /**
     * Split runtime with a module deletes only that module's first matching file and its preload;
     * without a module it deletes every listed file; single-bundle mode ignores the module and
     * deletes the one downloaded file and its SP record.
     */
    private void deleteBundleInfo(String rnModuleName) {
        if (needRnSplitRuntime()) {

            File file;
            if (!TextUtils.isEmpty(rnModuleName)) {
                if (mLoadRNBundleFileList != null && mLoadRNBundleFileList.size() != 0) {
                    for (String rnBundleFileName : mLoadRNBundleFileList) {
                        if (rnBundleFileName.startsWith(rnModuleName.toLowerCase())) {
                            String jsBundle = UIUtils.getContext().getFilesDir().getPath() + File.separator + rnBundleFileName;
                            file = new File(jsBundle);
                            if (file.exists()) {
                                RNLifecycleMonitoring.getInstance().loadRecord("删除正在使用Bundle文件信息" + jsBundle);
                                file.delete();
                            }

                            break;
                        }
                    }
                }
                ReactNativePreLoader.remove(rnModuleName);
            } else {
                if (mLoadRNBundleFileList != null && mLoadRNBundleFileList.size() != 0) {
                    String jsBundle;//当前加载的bundle文件
                    for (String rnBundleFileName : mLoadRNBundleFileList) {
                        jsBundle = UIUtils.getContext().getFilesDir().getPath() + File.separator + rnBundleFileName;
                        file = new File(jsBundle);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    RNLifecycleMonitoring.getInstance().loadRecord("删除全部正在使用Bundle文件信息" + JSON.toJSONString(mLoadRNBundleFileList));
                }
                // Nulling the list makes getJSBundleFile read the timeline again on its next call.
                mLoadRNBundleFileList = null;
                ReactNativePreLoader.clear();
            }
        } else {
            CacheApplication.getInstance().deleteSpCache(SP_KEY_DOWNLOAD_BUNDLE_FILE, false);
            File file = new File(getBundlePath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 下载bundle&ttf完成
     *
     * @param resultFlag 下载结果
     */
    public void notifyDownloadBundleFinish(int resultFlag) {
        //取消Bundle和Ttf更新的下载
        mUpdateRNBundleRuntimeFlag = false;
        stopDownloadReceiver();//下载完成-关闭广播
        if (mResetBundleFile != null) {//下载Bundle后执行的动作
            mResetBundleFile.run();
            mResetBundleFile = null;
        }
    }


    private int mOpenPageErrorSize;//打开页面异常次数

    //清理-释放----------------------------------------------------------------------------------------------------
    public void clearReactNativeHost(String rnModuleName) {

        RNLifecycleMonitoring.getInstance().loadRecord("清理-ReactNativeHost-"+rnModuleName);

        if (mReactNativeHost != null) {
            mReactNativeHost.clear();
        }
        mReactNativeHost = null;

        //清理是否是第一次进入RN容器模式
        if (mFirstStartRNCache != null) {
            mFirstStartRNCache.clear();
        }
    }


    public boolean mResetPreLoadRn;//是否正在重置预加载RN
    private Runnable mResetReactNativeHostTask;

    /**
     * Synchronized with a busy flag, so a second reset while one is running returns at once; the
     * flag clears only on a load or preload finish marker whose tag equals this module name.
     */
    public synchronized void resetPreLoadRn(String rnModuleName) {

        if(mResetPreLoadRn){
            return;
        }

        RNLifecycleMonitoring.getInstance().loadRecord("重置预加载--"+ mResetPreLoadRnSize);

        mResetPreLoadRn = true;

        //监听加载RN完成
        addListener(new RnApplication.CustomMarkerListener() {
            @Override
            public void logMarker(CustomReactMarkerConstants name, String tag) {
                if (name == CustomReactMarkerConstants.LOAD_RN_FINISH
                        || name == CustomReactMarkerConstants.PRE_LOAD_FINISH) {
                    if(!TextUtils.isEmpty(tag)&&tag.equals(rnModuleName)){
                        removeListener(this);
                        mResetPreLoadRn = false;
                    }
                }
            }
        });

        //预加载页面
        String routerKey = RnApplication.getInstance().getAndroidPreLoadInitPageRoute(rnModuleName);

        //如果重置重试次数>=2, 清理Bundle文件并且重新下载
        if (mResetPreLoadRnSize.containsKey(rnModuleName) && mResetPreLoadRnSize.get(rnModuleName) >= 2) {
            RNLifecycleMonitoring.getInstance().loadRecord("重置次数超过2次删除Bundle文件");
            mResetPreLoadRnSize.put(rnModuleName, 0);

            //重置Bundle文件并下载
            if (resetAndDownloadRN(rnModuleName)) {
                return;
            }
        } else {
            mResetPreLoadRnSize.put(rnModuleName, mResetPreLoadRnSize.containsKey(rnModuleName) ? mResetPreLoadRnSize.get(rnModuleName)+1 : 1);
        }


        //分包运行时-重新预加载RN
        if (needRnSplitRuntime()) {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ReactNativePreLoader.loadFileAndPreLoad(ArenaBaseActivity.getForegroundActivity(), rnModuleName, true, routerKey, null);
                }
            });
        } else {//采用之前的销毁实例
            // Single-bundle mode rebuilds the whole host and preloads it again with isClear true.
            mClearReactNativeHostFlag = true;
            clearReactNativeHost(rnModuleName);

            preLoadRN(true, rnModuleName);
        }
    }

    /**
     * 重置Bundle文件并下载
     * @param rnModuleName
     * @return true-分包运行时已处理重置
     */
    public boolean resetAndDownloadRN(String rnModuleName) {

        RNLifecycleMonitoring.getInstance().loadRecord("重置Bundle文件并下载"+rnModuleName);

        String routerKey = RnApplication.getInstance().getAndroidPreLoadInitPageRoute(rnModuleName);
        // Single-bundle mode deletes the downloaded bundle and clears the host, then returns false
        // so resetPreLoadRn preloads again.
        if (!needRnSplitRuntime()) {
            deleteBundleInfo(rnModuleName);
            mClearReactNativeHostFlag = true;
            clearReactNativeHost(rnModuleName);
            return false;
        }

        //如果没有加载下载的Bundle文件，重置加载
        if (!mLoadBundleFileToDisk) {

            RNLifecycleMonitoring.getInstance().initRecord("内置包预加载失败-重置加载-"+rnModuleName);

            // Clears the host, the preloads and the in-use file state, so the next preload picks
            // the bundle files afresh.
            Runnable clearAllBundle = new Runnable() {
                @Override
                public void run() {
                    RNLifecycleMonitoring.getInstance().initRecord("清理ReactNativeHost再重新预加载");
                    if (RnApplication.getInstance().getReactNativeHost() != null) {
                        RNLifecycleMonitoring.getInstance().initRecord("ReactNativeHost().clear()");
                        RnApplication.getInstance().getReactNativeHost().clear();
                    }
                    //清理预加载
                    ReactNativePreLoader.clear();

                    RnApplication.this.clearRNRuntimeFile();

                    preLoadRN(false, ConfigConstant.getInstance().mRNModuleName);
                }
            };

            //检查下载包是否存在
            if (checkDownloadBundleFileExist(true)) {
                RNLifecycleMonitoring.getInstance().initRecord("下载包文件存在-使用下载包初始化");
                clearAllBundle.run();
            } else {
                //进度界面初始化，下载最新版本Bundle文件
                downloadBundleByProgress(new Runnable() {
                    @Override
                    public void run() {
                        //下载完成-清理重新加载
                        UIUtils.runInMainThread(clearAllBundle);
                    }
                });
            }

            // True tells resetPreLoadRn that reloading is handled here.
            return true;
        }

        //获得已下载的分包文件信息
        String rnBundleFileName = null;
        if (mLoadRNBundleFileList != null && mLoadRNBundleFileList.size() != 0) {
            for (String rnbundleFile : mLoadRNBundleFileList) {
                if (rnbundleFile.startsWith(rnModuleName.toLowerCase())) {
                    rnBundleFileName = rnbundleFile;
                    break;
                }
            }
        }

        String finalRnBundleFileName = rnBundleFileName;
        //执行下载Bundle文件
        Runnable runDownloadBundle = () -> {
            // Deletes the module's file first so the new download replaces it; the progress dialog
            // shows only over an RN container.
            deleteBundleInfo(rnModuleName);
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity instanceof RNRunContainerActivity) {
                MessageManager.showProgressDialog("更新加载中...");
            }

            RNLifecycleMonitoring.getInstance().loadRecord("重新下载Bundle文件" + finalRnBundleFileName);
            //下载分包压缩文件
            SubpackageManager subpackageManager = new SubpackageManager();
            // On completion the container is closed and the module is preloaded again from the new
            // file on the main thread.
            subpackageManager.downloadSubpackage(rnModuleName, finalRnBundleFileName, new Runnable() {
                @Override
                public void run() {
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            RNLifecycleMonitoring.getInstance().loadRecord("重新下载Bundle文件--完成");
                            if (activity instanceof RNRunContainerActivity) {
                                MessageManager.closeProgressDialog();
                                activity.finish();
                            }

                            //下载好bundle后重置预加载
                            ReactNativePreLoader.loadFileAndPreLoad(ArenaBaseActivity.getForegroundActivity(), rnModuleName, true, routerKey, null);
                        }
                    });

                }
            });
        };

        //校验Bundle文件内容，如果同发布的Bundle文件MD5值不等，就重新下载
        ThreadManager.getShortPool().execute(() -> {
            // Runs on a worker thread because reading the DB cache and hashing the file can be
            // slow.
            RNCustomConfig rnCustomConfig = CacheApplication.getInstance().loadSingleDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class);

            boolean isBundleFileBroken = true;
            // A missing name or file counts as broken and leads to a new download.
            if (TextUtils.isEmpty(finalRnBundleFileName)
                    || !(new File(UIUtils.getContext().getFilesDir().getPath() + File.separator + finalRnBundleFileName)).exists()) {
                //无文件信息或文件不存在，重新下载
            } else {
                String newFileMd5;
                String filePath = UIUtils.getContext().getFilesDir().getPath() + File.separator + finalRnBundleFileName;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(filePath));
                    newFileMd5 = FileUtil.getFileMD5(fis);
                    isBundleFileBroken = true;
                    //没有配置（如更新时已删除）无法校验，重新下载
                    if (rnCustomConfig != null) {
                        for (SubpackageConfig subpackageConfig : rnCustomConfig.subpackageConfig) {
                            if (rnModuleName.equals(subpackageConfig.moduleName)
                                    && newFileMd5.equals(subpackageConfig.md5)) {
                                isBundleFileBroken = false;//没有问题
                                break;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeIO(fis);
                }
            }

            if (isBundleFileBroken) {
                RNLifecycleMonitoring.getInstance().loadRecord("Bundle文件损坏-" + finalRnBundleFileName);
                runDownloadBundle.run();
            } else {
                RNLifecycleMonitoring.getInstance().loadRecord("Bundle文件没有损坏-" + finalRnBundleFileName);
                //文件完整使用当前包加载
                UIUtils.runInMainThread(() -> {
                    ReactNativePreLoader.loadFileAndPreLoad(ArenaBaseActivity.getForegroundActivity(), rnModuleName, true, routerKey, null);
                });
            }

        });
        return true;
    }

    //字体加载----------------------------------------------------------------------------------------------------
    public void configRNTypefaceIconfont() {

        Log.i("BM001_LOG","RnApplication配置RN的iconfont");
        ReactFontManager reactFontManager = ReactFontManager.getInstance();
        //缓存字体加载失败时使用内置字体
        boolean iconFontError = true;
        try {
            String arenaIcon = CacheApplication.getInstance().getArenaIcon();
            File iconFile = new File(arenaIcon);
            if (iconFile.exists() && iconFile.isFile()) {//缓存下来的字体文件
                reactFontManager.setTypeface("iconfont", Typeface.NORMAL, Typeface.createFromFile(arenaIcon));
                iconFontError = false;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            Log.i("BM001_LOG","RnApplication配置RN的iconfont，这里加载本地iconfont，异常："+e.getMessage());
        }

        if (iconFontError) {
            try {
                reactFontManager.setTypeface("iconfont", Typeface.NORMAL, Typeface.createFromAsset(mApplication.getAssets(), CacheApplication.getInstance().getAssetsFontIconfont()));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }

        Log.i("BM001_LOG","RnApplication配置RN的iconfont，成功");

    }

    /**
     * 停止下载广播接收器
     */
    public void stopDownloadReceiver() {
        if (mDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * Removes only the "AddressChooser" key from RN AsyncStorage through a new module instance;
     * the callback result and any exception are ignored.
     */
    public void clearCache() {
        try {
            AsyncStorageModule asyncStorageModule = new AsyncStorageModule(new ReactApplicationContext(mApplication));
            WritableArray writableArray = Arguments.createArray();
            writableArray.pushString("AddressChooser");
            asyncStorageModule.multiRemove(writableArray, new Callback() {
                @Override
                public void invoke(Object... args) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Falls back to the main module name while no module has been recorded.
     */
    public String getLastRnModuleName() {
        return !TextUtils.isEmpty(mLastRunRnModuleName)?mLastRunRnModuleName:ConfigConstant.getInstance().mRNModuleName;
    }


    /**
     * 判断RN版本号
     */
    public static class RNVersion {
        /**
         * True when compareVersion reports the build's React Native version as greater than
         * "0.66.0".
         */
        public static boolean isRN_0_66_3() {
            return AppUtils.compareVersion(BuildConfig.REACT_NATIVE_VERSION, "0.66.0")> 0;
        }
    }


    /**
     * 缓存数据-会话
     * @param key
     * @return
     */
    public static String readSessionCache(String key) {
        return CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.READ, null, String.class, "cache_type_session", key);
    }

    /**
     * 删除缓存数据-会话
     * @param key
     * @return
     */
    public static String deleteSessionCache(String key) {
        return CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.DELETE, null, String.class, "cache_type_session", key);
    }
    /**
     * 增加缓存
     */
    public static void addSessionCache(String key, String value) {
        CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, String.class, "cache_type_session", key, value);
    }

    /**
     * 获得RN下载Bundle版本
     *
     * @return 下载版本号
     */
    public String getRNDownloadBundleVersion(List<String> rnBundleList) {
        String downloadVersion = "";

        if(rnBundleList == null){
            //分包-包名列表
            String timeLineCache = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_1, String.class,"");
            if (!TextUtils.isEmpty(timeLineCache)) {
                rnBundleList = JSON.parseArray(timeLineCache, String.class);
            } else {
                return "";
            }
        }

        if (rnBundleList != null && rnBundleList.size() != 0) {
            String cacheJson;//分包ZIP包配置Json-CacheObject
            for (String subpackageName : rnBundleList) {
                //获得分包的ZIP包配置信息-CacheObject
                cacheJson = CacheApplication.getInstance().loadSingleDBCache(subpackageName, String.class);//CacheObject
                if (TextUtils.isEmpty(cacheJson)) {
                    continue;
                }

                //获得下载版本号-非基础包
                if (cacheJson.indexOf(RnApplication.PLATFORM_ANDROID_BUNDLE) == -1) {
                    downloadVersion = cacheJson.split("_")[1];
                    break;
                }
            }
        }

        return downloadVersion;
    }


    /**
     * 发送事件
     *
     * @param eventName
     * @param event
     */
    public void emit(ReactInstanceManager reactInstanceManager, String eventName, WritableMap event) {
        try {
            //如果外挂容器上下文为空，则使用主容器
            if (reactInstanceManager == null) {
                reactInstanceManager = RnApplication.getInstance().getReactNativeHost().getReactInstanceManager();
            }
            reactInstanceManager.getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
        } catch (Exception e) {
        }
    }


    /**
     * 获得预加载页面初始路由
     * @param rnModuleName
     * @return
     */
    public String getAndroidPreLoadInitPageRoute(String rnModuleName) {
        return PRE_LOAD_INIT_PAGE_ROUTE_PRE + rnModuleName.replace("RN_", "");
    }


    /**
     * Fixed at build time, so the mode cannot change while the app runs.
     */
    public static boolean needRnSplitRuntime() {
        return BuildConfig.NEED_RN_SPLIT_RUNTIME;
    }
}
