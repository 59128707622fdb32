/*
 * Compares a server-sent React Native bundle configuration with the cached one, downloads the
 * bundles that changed, and once the last download finishes it commits the files and removes stale
 * ones. checkUpdate parses the compact JSON into SubpackageConfig entries and diffs them against
 * the DB-cached config. It then builds DownloadSubpackageBundleFileTask objects through
 * DownloadRNBundleTask, links them into one serial chain and runs its head.
 * downloadOneSubpackageFinish is the completion hook: it counts down mSubpackageDownloadSize, and
 * at zero it renames .temp files, saves the new config and the first timeline, and deletes older
 * files recorded in the second timeline. Both calls rely on the same instance fields, so they must
 * run on one manager instance, with checkUpdate first.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.BuildConfig;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubpackageManager {
    /**
     * Count of bundles still pending. checkUpdate sets it to the number of queued modules and each
     * downloadOneSubpackageFinish call lowers it by one; the commit work runs only when it reaches
     * exactly zero.
     */
    public volatile int mSubpackageDownloadSize;
    /**
     * Starts as the raw customConfig string and is replaced by the serialized mUpdateCustomConfig
     * when a "v" section yields entries; whichever value it holds is written to the DB cache once
     * all downloads finish.
     */
    private String mUpdateConfigInfo;
    /**
     * True when the old config was missing or had a different entry count; then a module with no
     * fresh .temp file does not carry its old timeline entry forward.
     */
    private boolean mDownloadAllFlag = false;
    /**
     * Suffix shared by every downloaded file name in this run, taken from the main module's path;
     * final files are named bundle name plus this value with no separator.
     */
    private String mTimeBaseline;
    /**
     * Parsed server config built by checkUpdate; downloadOneSubpackageFinish walks it again to
     * rename files and rebuild the timelines.
     */
    RNCustomConfig mUpdateCustomConfig;
    private List<DownloadSubpackageBundleFileTask> mDownloadSubpackageBundleFileTaskList;
    /**
     * Number of modules queued by the last checkUpdate call; unlike mSubpackageDownloadSize it is
     * never decremented.
     */
    private int mTaskSize;
    private DownloadRNBundleTask mDownloadRNBundleTask;
    private IDownloadProgressListener mDownloadProgressListener;

    //存储rn 自定义配置信息
    public static String CACHE_KEY_RN_CUSTOM_CONFIG = "rn_custom_config";
    //rn bundle 下载成功之后第一版时间轴，也是正式版时间轴
    //删除第二版时间轴时，若有改变，即需要进行删除版本差值部分rn bundle 文件
    public static String TIME_LINE_RN_1 = "time_line_rn_1";
    //rn bundle 下载成功第二版时间轴
    private static String TIME_LINE_RN_2 = "time_line_rn_2";

    public SubpackageManager() {
    }

    /**
     * The bundle task resolves each module's download, and the listener is handed to every created
     * download task and told 100 when nothing needs updating.
     */
    public SubpackageManager(DownloadRNBundleTask downloadRNBundleTask, IDownloadProgressListener downloadProgressListener) {
        this.mDownloadRNBundleTask = downloadRNBundleTask;
        this.mDownloadProgressListener = downloadProgressListener;
    }

    /**
     * 比对版本下载
     *
     * @param updateInfo 更新信息
     * @return 是否存在自定义配置
     */

    public boolean checkUpdate(JSONObject updateInfo) throws IOException {
        // Returns false only here; every other path through checkUpdate returns true, whether or
        // not anything was queued.
        mUpdateConfigInfo = updateInfo.getString("customConfig");
        if (TextUtils.isEmpty(mUpdateConfigInfo)) {
            return false;
        }
        //老版本config
        RNCustomConfig oldCustomConfig = CacheApplication.getInstance().loadSingleDBCache(CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class);
        //新版本config 最新版(服务器)
        RNCustomConfig newCustomConfig = (this.mUpdateCustomConfig = new RNCustomConfig());
        newCustomConfig.subpackageConfig = new ArrayList<>(5);
        //json 解析
        //main && platform && rn 多版本
        JSONObject updateCustomConfig = JSON.parseObject(this.mUpdateConfigInfo);

        // Every download path is built by appending to this prefix, so an absent "u" key yields
        // paths that begin directly with the suffix.
        String baseUrl = "";
        if (updateCustomConfig.containsKey("u")) {
            baseUrl = updateCustomConfig.getString("u");
        }

        if (updateCustomConfig.containsKey("b")) {
            JSONObject updatePlatformConfig = updateCustomConfig.getJSONObject("b");
            if (updatePlatformConfig.containsKey("m")) {
                // The platform bundle is only added when "b" carries an md5 under "m"; its path
                // ends in ".platform.android.bundle.rar" and contains no "_subpackage_" marker,
                // which later code uses to tell it apart from module bundles.
                SubpackageConfig subpackageConfig = new SubpackageConfig();
                subpackageConfig.moduleName = RnApplication.PLATFORM_ANDROID_BUNDLE;
                subpackageConfig.md5 = updatePlatformConfig.getString("m");
                subpackageConfig.path = baseUrl + ".platform.android.bundle.rar";
                newCustomConfig.subpackageConfig.add(subpackageConfig);
            }
        }
        // 固定下载 1.0.0 版本
        if (updateCustomConfig.containsKey("v")) {
            JSONArray versionList = updateCustomConfig.getJSONArray("v");
            if (versionList != null && versionList.size() != 0) {
                // Scans the version list for the first entry whose "n" compares equal to
                // BuildConfig.SUBPACKAGE_VERSION; entries without "n" or with an empty name never
                // match, and the break at the end stops after the first match.
                for (int versionCount = 0; versionCount < versionList.size(); versionCount++) {
                    JSONObject oneVersion = versionList.getJSONObject(versionCount);
                    String version = "";
                    boolean findVersionBoolean = false;
                    if (oneVersion.containsKey("n")) {
                        version = oneVersion.getString("n");
                        if (!TextUtils.isEmpty(version)) {
                            //只匹配版本号为 1.0.0 的 bundle
                            findVersionBoolean = AppUtils.compareVersion(BuildConfig.SUBPACKAGE_VERSION, version) == 0;
                        }
                    }
                    if (findVersionBoolean) {
                        if (oneVersion.containsKey("f")) {
                            JSONArray fileList = oneVersion.getJSONArray("f");
                            if (fileList != null && fileList.size() != 0) {
                                for (int fileCount = 0; fileCount < fileList.size(); fileCount++) {
                                    JSONObject oneFileObject = fileList.getJSONObject(fileCount);
                                    String moduleMd5 = oneFileObject.getString("m");
                                    String moduleName = oneFileObject.getString("n");
                                    String rnModuleName = ConfigConstant.getInstance().mRNModuleName;
                                    // The "main" module keeps the app's configured module name,
                                    // and other names gain an "RN_" prefix: "pay" becomes
                                    // "RN_pay", giving a path like
                                    // U_subpackage_rn_pay_1.0.0.android.bundle.rar for prefix U
                                    // and version 1.0.0.
                                    if (!"main".equals(moduleName)) {
                                        rnModuleName = "RN_" + moduleName;
                                    }
                                    String modulePath = baseUrl + "_subpackage_" + rnModuleName.toLowerCase() + "_" + version + ".android.bundle" + ".rar";
                                    SubpackageConfig subpackageConfig = new SubpackageConfig();
                                    subpackageConfig.moduleName = rnModuleName;
                                    subpackageConfig.md5 = moduleMd5;
                                    subpackageConfig.path = modulePath;
                                    newCustomConfig.subpackageConfig.add(subpackageConfig);
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Re-serializes only inside the "v" branch, so what gets cached on completion is the
            // normalized list rather than the server's compact form.
            if (newCustomConfig.subpackageConfig.size() != 0) {
                mUpdateConfigInfo = JSON.toJSONString(this.mUpdateCustomConfig);
            }
        }

        List<SubpackageConfig> subpackageConfigList = new ArrayList<>(5);
        if (newCustomConfig.subpackageConfig != null && newCustomConfig.subpackageConfig.size() != 0) {
            // When old and new configs have the same number of entries, modules whose name matches
            // an old entry with a different md5 are queued, and so are names absent from the old
            // config. A count change forces every module to download.
            if (oldCustomConfig != null && oldCustomConfig.subpackageConfig != null
                    && oldCustomConfig.subpackageConfig.size() != 0 && oldCustomConfig.subpackageConfig.size() == newCustomConfig.subpackageConfig.size()) {
                for (SubpackageConfig newSubpackageConfig : this.mUpdateCustomConfig.subpackageConfig) {
                    boolean oldModule = false;
                    for (SubpackageConfig oldSubpackageConfig : oldCustomConfig.subpackageConfig) {
                        //同一模块不同md5，重新下载
                        if (newSubpackageConfig.moduleName.equals(oldSubpackageConfig.moduleName)) {
                            oldModule = true;
                            // A name match with an equal md5 keeps scanning, so if two old entries
                            // share a name and one differs, the module is still queued.
                            if (!newSubpackageConfig.md5.equals(oldSubpackageConfig.md5)) {
                                subpackageConfigList.add(newSubpackageConfig);
                                break;
                            }
                        }
                    }
                    if (!oldModule) {
                        subpackageConfigList.add(newSubpackageConfig);
                    }
                }
            } else {
                //所有bundle 需要更新
                mDownloadAllFlag = true;
                subpackageConfigList.addAll(newCustomConfig.subpackageConfig);
            }
        }
        if (subpackageConfigList.size() != 0) {
            // Both counters start at the number of queued modules, not at the number of tasks
            // actually created below.
            mSubpackageDownloadSize = (this.mTaskSize = subpackageConfigList.size());
            this.mDownloadSubpackageBundleFileTaskList = new ArrayList<>(mSubpackageDownloadSize);
            if (this.mUpdateCustomConfig != null && this.mUpdateCustomConfig.subpackageConfig != null) {
                // Picks the baseline from the main module's path even when that module is not
                // queued; if the config has no main module, mTimeBaseline keeps its earlier value,
                // which is null on a fresh instance.
                for (SubpackageConfig subpackageConfig : this.mUpdateCustomConfig.subpackageConfig) {
                    if (subpackageConfig.moduleName.equals(ConfigConstant.getInstance().mRNModuleName)) {
                        String[] split = subpackageConfig.path.split("_");
                        // Takes the fourth underscore-separated field of the path, so any
                        // underscore in the base URL or module name shifts which field is read,
                        // and a path with fewer than four fields throws.
                        mTimeBaseline = split[3];
                    }
                }
            }

            for (SubpackageConfig subpackageConfig : subpackageConfigList) {
                // The callback wraps each resolved URL, md5 and name in a task that shares this
                // manager and listener; a true return stops the loop, leaving later modules
                // unqueued.
                if (this.mDownloadRNBundleTask.parseAndDownloadBundleFile(subpackageConfig.path, subpackageConfig.moduleName, new IDownloadBundleFileCallback() {
                    @Override
                    public void doDownloadBundleFile(String rnSubpackageBundleUrl, String md5, String rnName) {
                        if (SubpackageManager.this.mDownloadSubpackageBundleFileTaskList != null) {
                            SubpackageManager.this.mDownloadSubpackageBundleFileTaskList.add(new DownloadSubpackageBundleFileTask(rnSubpackageBundleUrl, md5, rnName, SubpackageManager.this.mTimeBaseline, false, SubpackageManager.this, SubpackageManager.this.mDownloadProgressListener));
                        }
                    }
                })) {
                    break;
                }
            }

            // Only tasks the callback has added by the time the loop ends are chained and started;
            // if none were added, checkUpdate still returns true and nothing downloads.
            int downloadBundleFileTaskListSize = this.mDownloadSubpackageBundleFileTaskList.size();
            if (downloadBundleFileTaskListSize != 0) {
                //串联下载任务
                for (int i = 0; i < downloadBundleFileTaskListSize; i++) {
                    DownloadSubpackageBundleFileTask downloadSubpackageBundleFileTask = this.mDownloadSubpackageBundleFileTaskList.get(i);
                    // Links each task to its successor through mNextTask, so tasks form one serial
                    // chain started from the head and the last one has no successor.
                    int next = i + 1;
                    if (next < downloadBundleFileTaskListSize) {
                        downloadSubpackageBundleFileTask.mNextTask = this.mDownloadSubpackageBundleFileTaskList.get(next);
                    }
                }

                //清理残留的临时下载文件
                File filesDir = new File(UIUtils.getContext().getFilesDir().getPath());
                if (filesDir.exists()) {
                    File[] listFiles = filesDir.listFiles();
                    if (listFiles != null && listFiles.length != 0) {
                        for (File childFile : listFiles) {
                            if (childFile.exists() && childFile.isFile() && childFile.getName().endsWith(".temp")) {
                                childFile.delete();
                            }
                        }
                    }
                }
                // run() is called directly, so the head task executes on the thread that called
                // checkUpdate.
                this.mDownloadSubpackageBundleFileTaskList.get(0).run();
            }
            return true;
        }
        // With nothing to download, progress is pushed to 100 so a waiting progress display can
        // finish, then the no-update result is reported.
        if (this.mDownloadProgressListener != null) {
            this.mDownloadProgressListener.progress(100);
        }
        RNLifecycleMonitoring.getInstance().envRecord("暂无最新微应用版本");
        DownloadRNBundleTask.hint(DownloadRNBundleTask.CODE_NO_UPDATE, "暂无最新微应用版本");
        RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE, getClass().getSimpleName());
        return true;
    }

    //每次成功下载完，会--
    public void downloadOneSubpackageFinish() {
        // The decrement and the zero test are separate steps; a call made after zero drives the
        // counter negative and skips the commit block.
        this.mSubpackageDownloadSize--;
        if (this.mSubpackageDownloadSize == 0) {
            RNLifecycleMonitoring.getInstance().envRecord("所有分包下载完成");
            DownloadRNBundleTask.hint(0, "所有分包下载完成");
            // Persists the new config only after every bundle is in, so an interrupted run leaves
            // the old config cached and the next checkUpdate diffs against it again.
            CacheApplication.getInstance().refreshDBCache(CACHE_KEY_RN_CUSTOM_CONFIG, this.mUpdateConfigInfo);
            List<String> newTimeLine;
            String rnBundleName;
            if (this.mUpdateCustomConfig != null && this.mUpdateCustomConfig.subpackageConfig != null) {
                int size = this.mUpdateCustomConfig.subpackageConfig.size();
                newTimeLine = new ArrayList<>(size);
                List<String> oldTimeLine = new ArrayList<>(size);
                List<String> savedBareNames = new ArrayList<>(size);
                String oldTimeLineCache = CacheApplication.getInstance().readSpCache(TIME_LINE_RN_1, String.class,"");
                if (!TextUtils.isEmpty(oldTimeLineCache)) {
                    oldTimeLine = JSON.parseArray(oldTimeLineCache, String.class);
                }
                Iterator<SubpackageConfig> iterator = this.mUpdateCustomConfig.subpackageConfig.iterator();
                while (true) {
                    //读取出bundle 文件名称
                    String bundleFileName = RnApplication.PLATFORM_ANDROID_BUNDLE;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    SubpackageConfig subpackageBundleConfig = iterator.next();
                    if (subpackageBundleConfig.path.contains("_subpackage_")) {
                        bundleFileName = subpackageBundleConfig.moduleName.toLowerCase() + ".android.bundle";
                    }
                    String sdFilesPath = UIUtils.getContext().getFilesDir().getPath() + File.separator;
                    //最终（无后缀）文件 key main.android.bundle_121323
                    String dfPath = sdFilesPath + bundleFileName + this.mTimeBaseline;
                    //下载文件 key main.android.bundle_12312231.temp
                    String dtPath = sdFilesPath + bundleFileName + this.mTimeBaseline + ".temp";
                    // A .temp file here means this module was downloaded in this run; the rename
                    // is tried a second time if the first attempt fails.
                    File dtFile = new File(dtPath);
                    if (dtFile.exists() && dtFile.isFile()) {
                        File dfFile = new File(dfPath);
                        if (dtFile.renameTo(dfFile)) {
                            Log.i("BM001_LOG", "DownloadRNBundleTask---" + bundleFileName + "保存成功");
                        } else {
                            dtFile.renameTo(dfFile);
                        }
                        // Records the stamped name in the new timeline and the bare name in
                        // savedBareNames, which marks the module as replaced in this run.
                        if (dfFile.exists() && dfFile.isFile()) {
                            //带时间戳的 bundle 文件名
                            newTimeLine.add(bundleFileName + this.mTimeBaseline);
                            //不带时间戳的 bundle 名
                            savedBareNames.add(bundleFileName);
                        }
                    } else if (!this.mDownloadAllFlag && oldTimeLine != null && oldTimeLine.size() != 0) {
                        Iterator<String> oldTimeLineIterator = oldTimeLine.iterator();
                        while (true) {
                            if (!oldTimeLineIterator.hasNext()) {
                                break;
                            }
                            String oldBundleName = oldTimeLineIterator.next();
                            if (oldBundleName.startsWith(bundleFileName)) {
                                newTimeLine.add(oldBundleName);
                                break;
                            }
                        }
                    }
                }
                //存储第一版时间轴
                CacheApplication.getInstance().refreshSpCache(TIME_LINE_RN_1, String.class, JSON.toJSONString(newTimeLine),false);

                //记录这次下载的最新 rn bundle 包版本
                String downloadRNVersion = this.mUpdateCustomConfig.subpackageConfig.get(0).path.split("_")[1];
                CacheApplication.getInstance().refreshSpCache("downloadRNVersion", String.class, downloadRNVersion, false);


                //以第一版时间轴 为基准，记录被本次下载替换掉的旧 rnBundle 文件名，用作删除差异文件
                List<String> replacedBundleNames = new ArrayList<>(size);
                Iterator<SubpackageConfig> configIterator = this.mUpdateCustomConfig.subpackageConfig.iterator();
                while (configIterator.hasNext()) {
                    SubpackageConfig subpackageConfig = configIterator.next();
                    if (subpackageConfig.path.contains("_subpackage_")) {
                        rnBundleName = subpackageConfig.moduleName.toLowerCase() + ".android.bundle";
                        //记录这次下载的最新 rn bundle 包版本
                        if (subpackageConfig.path.contains(ConfigConstant.getInstance().mRNModuleName.toLowerCase())) {
                            // Reads the eighth underscore-separated field with the bundle suffix
                            // stripped; a path with fewer fields throws, the exception is
                            // swallowed, and the previous stored value stays in place.
                            try {
                                String findRNSubpackageBundleVersion = subpackageConfig.path.split("_")[7].replace(".android.bundle.rar", "");
                                CacheApplication.getInstance().refreshSpCache("downloadRNSubpackageVersion", String.class, findRNSubpackageBundleVersion, false);
                            }catch (Exception e){

                            }
                        }
                    } else {
                        rnBundleName = RnApplication.PLATFORM_ANDROID_BUNDLE;
                    }
                    // Example: old timeline ["x.android.bundleT1", "y.android.bundleT1"], and only
                    // x downloaded with suffix T2. The old x entry starts with saved name
                    // "x.android.bundle" and is absent from the new timeline, so it is marked
                    // replaced; y is not, since y was not saved.
                    if (savedBareNames.size() != 0 && oldTimeLine != null && oldTimeLine.size() != 0) {
                        Iterator<String> oldTimeLineIterator = oldTimeLine.iterator();
                        while (true) {
                            if (!oldTimeLineIterator.hasNext()) {
                                break;
                            }
                            String bundleName = oldTimeLineIterator.next();
                            if (bundleName.startsWith(rnBundleName)) {
                                boolean replaced = false;
                                Iterator<String> savedBareNameIterator = savedBareNames.iterator();
                                while (true) {
                                    if (!savedBareNameIterator.hasNext()) {
                                        break;
                                    }
                                    if (bundleName.startsWith(savedBareNameIterator.next())) {
                                        boolean inNewTimeLine = false;
                                        if (newTimeLine.size() != 0) {
                                            Iterator<String> newTimeLineIterator = newTimeLine.iterator();
                                            while (newTimeLineIterator.hasNext()) {
                                                if (bundleName.equals(newTimeLineIterator.next())) {
                                                    inNewTimeLine = true;
                                                    break;
                                                }
                                            }
                                        }
                                        replaced = !inNewTimeLine;
                                        break;
                                    }
                                }
                                if (replaced) {
                                    replacedBundleNames.add(bundleName);
                                }
                                // Only the first old entry matching each module's bare name is
                                // examined, whether or not it is marked replaced.
                                break;
                            }
                        }
                    }
                }
                if (replacedBundleNames.size() != 0) {
                    //待删除的旧文件
                    List<String> deleteBundleNames = new ArrayList<>(replacedBundleNames.size());
                    //上次使用的
                    String secondTimeLineCache = CacheApplication.getInstance().readSpCache(TIME_LINE_RN_2, String.class,"");

                    if (!TextUtils.isEmpty(secondTimeLineCache)) {
                        List<String> secondTimeLine = JSON.parseArray(secondTimeLineCache, String.class);
                        if (secondTimeLine != null && secondTimeLine.size() != 0) {
                            Iterator<String> secondTimeLineIterator = secondTimeLine.iterator();
                            while (true) {
                                if (!secondTimeLineIterator.hasNext()) {
                                    break;
                                }

                                String bundleName = secondTimeLineIterator.next();
                                //正在使用
                                boolean inUse = false;
                                // A file is kept while it appears in the application's list of
                                // loaded bundle files or in the freshly built timeline.
                                if (RnApplication.getInstance().mLoadRNBundleFileList != null && RnApplication.getInstance().mLoadRNBundleFileList.size() != 0) {
                                    Iterator<String> loadedIterator = RnApplication.getInstance().mLoadRNBundleFileList.iterator();
                                    while (true) {
                                        if (!loadedIterator.hasNext()) {
                                            break;
                                        }
                                        if (loadedIterator.next().equals(bundleName)) {
                                            inUse = true;
                                            break;
                                        }
                                    }
                                }
                                //属于最新时间轴
                                boolean inNewTimeLine = false;
                                if (newTimeLine.size() != 0) {
                                    Iterator<String> newTimeLineIterator = newTimeLine.iterator();
                                    while (true) {
                                        if (!newTimeLineIterator.hasNext()) {
                                            break;
                                        }
                                        if (newTimeLineIterator.next().equals(bundleName)) {
                                            inNewTimeLine = true;
                                            break;
                                        }
                                    }
                                }

                                if (!inUse && !inNewTimeLine) {
                                    deleteBundleNames.add(bundleName);
                                }
                            }
                        }
                    }
                    if (deleteBundleNames.size() != 0) {
                        Iterator<String> deleteIterator = deleteBundleNames.iterator();
                        while (deleteIterator.hasNext()) {
                            String deleteBundleName = deleteIterator.next();
                            // Deletes the file and the DB cache entry keyed by the same stamped
                            // name, and logs each removal.
                            File deleteFile = new File(UIUtils.getContext().getFilesDir().getPath() + File.separator + deleteBundleName);
                            if (deleteFile.exists() && deleteFile.isFile()) {
                                deleteFile.delete();
                                RNLifecycleMonitoring.getInstance().envRecord("删除旧分包-" + deleteBundleName);
                                CacheApplication.getInstance().removewDBCache(deleteBundleName);
                            }
                        }
                    }
                    //存储第二版时间轴
                    CacheApplication.getInstance().refreshSpCache(TIME_LINE_RN_2, String.class, JSON.toJSONString(replacedBundleNames),true);
                }
            }
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH, getClass().getSimpleName());
        }
    }

    public void deleteSecondTimeLineRNFile() {
        String secondTimeLineRN = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_2, String.class,"");
        String path = UIUtils.getContext().getFilesDir().getPath() + File.separator + secondTimeLineRN;
        new File(path);
    }

    /**
     * Re-downloads one bundle on the long-running pool using a URL cached under cacheKey, then
     * runs the given runnable as the task's successor; with no cached URL the runnable is never
     * run.
     */
    public void downloadSubpackage(String rnName, String cacheKey, Runnable runnable) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                String bundleUrl = CacheApplication.getInstance().loadSingleDBCache(cacheKey, String.class);
                if (!TextUtils.isEmpty(bundleUrl)) {
                    // The suffix is cacheKey with "<rnName lowercase>.android.bundle" removed,
                    // e.g. key "rn_x.android.bundleT1" for name "RN_X" gives "T1"; md5 is empty
                    // and no manager or listener is attached.
                    DownloadSubpackageBundleFileTask downloadSubpackageBundleFileTask = new DownloadSubpackageBundleFileTask(bundleUrl, "", rnName.toLowerCase(), cacheKey.replace(rnName.toLowerCase() + ".android.bundle", ""), true, null, null);
                    downloadSubpackageBundleFileTask.mNextTask = runnable;
                    downloadSubpackageBundleFileTask.run();
                }

            }
        });
    }

    /**
     * Returns the number of modules queued by the last checkUpdate, or 0 if none was queued yet.
     */
    public int getTaskSize() {
        return mTaskSize;
    }
}
