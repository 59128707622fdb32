/*
 * Posts the project id to the platform's update-info endpoint on the calling thread, passes the
 * returned data to SubpackageManager, and reports the outcome through a local broadcast plus a
 * marker. A failed request or a non-ok reply sends CODE_ERROR, and a false return from checkUpdate
 * sends CODE_NO_UPDATE. When checkUpdate returns true, run() sends nothing itself.
 * parseAndDownloadBundleFile needs run() to have created the manager first.
 */
package com.bm001.arena.rn.cache;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.NetworkHelp;
import com.bm001.arena.rn.BuildConfig;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.UIUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检查微应用更新：向 arena 平台查询当前发布的配置，交给 SubpackageManager 比对并下载有变化的 Bundle
 */
public class DownloadRNBundleTask {
    //平台查询微应用更新信息的接口
    public static final String UPDATE_INFO_PATH = "/rn/queryUpdateInfo";
    /**
     * Action of the local result broadcast; the receiver reads the result from KEY_CODE.
     */
    public static final String ACTION_DOWNLOAD_RECEIVER = "com.bm001.arena.rn.cache.downloadReceiver";
    public static final String KEY_CODE = "code";
    //下载结果：0-全部下载完成，1-失败，2-没有更新
    public static final int CODE_ERROR = 1;
    public static final int CODE_NO_UPDATE = 2;

    private final IDownloadProgressListener mDownloadProgressListener;
    private SubpackageManager mSubpackageManager;

    public DownloadRNBundleTask(IDownloadProgressListener downloadProgressListener) {
        mDownloadProgressListener = downloadProgressListener;
    }

    public void run() {
        JSONObject updateInfo;
        try {
            JSONObject param = new JSONObject();
            param.put("projectId", RnApplication.getInstance().PROJECT_ID);
            Request request = new Request.Builder()
                    .url(BuildConfig.ARENA_PLATFORM_API + UPDATE_INFO_PATH)
                    .post(RequestBody.Companion.create(param.toJSONString(), BizNetworkHelp.JSONTYPE))
                    .build();
            // execute() blocks until the reply arrives, so run() belongs on a background thread.
            // Try-with-resources closes the response.
            try (Response response = NetworkHelp.getInstance().mOkHttpClient.newCall(request).execute()) {
                // A body that is not JSON ends up in the catch block. A missing result field fails
                // the "ok" check and throws, with msg as the message.
                JSONObject result = JSON.parseObject(response.body().string());
                if (!"ok".equals(result.getString("result"))) {
                    throw new IllegalStateException(result.getString("msg"));
                }
                // A reply without data gives null here, and that null is passed to checkUpdate as
                // it is.
                updateInfo = result.getJSONObject("data");
            }
            mSubpackageManager = new SubpackageManager(this, mDownloadProgressListener);
            // A true result ends run() without a broadcast from this method.
            if (mSubpackageManager.checkUpdate(updateInfo)) {
                return;
            }
        } catch (Exception e) {
            RNLifecycleMonitoring.getInstance().loadRecord("检查微应用更新失败", e);
            hint(CODE_ERROR, "检查微应用更新失败");
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, getClass().getSimpleName());
            return;
        }
        //平台没有发布配置
        hint(CODE_NO_UPDATE, "暂无最新微应用版本");
        RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE, getClass().getSimpleName());
    }

    /**
     * 找到路径对应的配置，回调下载信息；基础包文件名为 platform，分包为小写模块名
     *
     * @return true 时没有找到，不再继续
     */
    public boolean parseAndDownloadBundleFile(String path, String moduleName, IDownloadBundleFileCallback callback) {
        // Matches by exact path, and the first matching entry wins.
        for (SubpackageConfig subpackageConfig : mSubpackageManager.mUpdateCustomConfig.subpackageConfig) {
            if (subpackageConfig.path.equals(path)) {
                // For example, a path containing _subpackage_ with module Order gives the file
                // prefix order; any other path counts as the base package and gives platform.
                String rnName = path.contains("_subpackage_") ? moduleName.toLowerCase() : "platform";
                callback.doDownloadBundleFile(path, subpackageConfig.md5, rnName);
                return false;
            }
        }
        // No config lists this path, so failure is broadcast and true is returned to tell the
        // caller to stop.
        hint(CODE_ERROR, "微应用配置错误-" + moduleName);
        RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, moduleName);
        return true;
    }

    /**
     * 记录并广播下载结果
     */
    public static void hint(int code, String msg) {
        RNLifecycleMonitoring.getInstance().loadRecord("下载微应用-" + msg);
        Intent intent = new Intent(ACTION_DOWNLOAD_RECEIVER);
        intent.putExtra(KEY_CODE, code);
        // The context comes from UIUtils, so hint can stay static and be called from download
        // tasks that have no context of their own.
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(intent);
    }
}
