/*
 * Downloads one bundle file on the calling thread, checks its md5, records its URL in the DB
 * cache, tells the manager that one file is done, and then runs mNextTask. This lets a set of
 * files form a sequential chain. Progress is reported as an overall percentage from the manager's
 * counts. Without a manager, neither completion nor progress is reported.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.NetworkHelp;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RNLifecycleMonitoring;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载一个 Bundle 文件到 files 目录：<rnName>.android.bundle<时间基线>，随检查更新下载时先写 .temp，
 * 校验 md5 后由 SubpackageManager 全部完成时改名；完成后执行 mNextTask。md5 不符时删除文件、通知失败，后续任务不再执行
 */
public class DownloadSubpackageBundleFileTask implements Runnable {
    /**
     * Set before run() to chain the next file. A failure stops the chain, because run() returns
     * before reaching this task.
     */
    public Runnable mNextTask;
    private final String mUrl;
    private final String mMd5;
    private final String mRnName;
    private final String mTimeBaseline;
    //单独重新下载一个分包：直接写正式文件
    private final boolean mSingleRedownload;
    private final SubpackageManager mSubpackageManager;
    private final IDownloadProgressListener mDownloadProgressListener;

    public DownloadSubpackageBundleFileTask(String url, String md5, String rnName, String timeBaseline, boolean singleRedownload,
                                            SubpackageManager subpackageManager, IDownloadProgressListener downloadProgressListener) {
        mUrl = url;
        mMd5 = md5;
        mRnName = rnName;
        mTimeBaseline = timeBaseline;
        mSingleRedownload = singleRedownload;
        mSubpackageManager = subpackageManager;
        mDownloadProgressListener = downloadProgressListener;
    }

    @Override
    public void run() {
        String fileName = mRnName + ".android.bundle" + mTimeBaseline;
        // For example, rnName order with baseline B gives order.android.bundleB, or
        // order.android.bundleB.temp when the file is part of a full update.
        File file = new File(UIUtils.getContext().getFilesDir(), mSingleRedownload ? fileName : fileName + ".temp");
        if (!download(file)) {
            // Deletes a partial or md5-mismatched file, so nothing unverified is left under either
            // name.
            file.delete();
            RNLifecycleMonitoring.getInstance().loadRecord("下载微应用文件失败-" + mUrl);
            DownloadRNBundleTask.hint(DownloadRNBundleTask.CODE_ERROR, "下载微应用失败");
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, mRnName);
            return;
        }
        //文件名对应下载地址，地址中含版本信息
        CacheApplication.getInstance().refreshDBCache(fileName, mUrl);
        if (mSubpackageManager != null) {
            // Reported before mNextTask runs, so the manager learns of each completion in order.
            mSubpackageManager.downloadOneSubpackageFinish();
        }
        if (mNextTask != null) {
            mNextTask.run();
        }
    }

    /**
     * 下载并校验 md5（为空时不校验）
     */
    private boolean download(File file) {
        Request request = new Request.Builder().url(mUrl).build();
        try (Response response = NetworkHelp.getInstance().mOkHttpClient.newCall(request).execute()) {
            // A non-2xx status fails before the output file is opened.
            if (!response.isSuccessful()) {
                return false;
            }
            // Is -1 when the server sends no length; the per-file part of progress then stays at
            // 0.
            long total = response.body().contentLength();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    read += len;
                    // For example, 512 KB read out of 2048 KB gives 512*100/2048 = 25.
                    progress(total > 0 ? (int) (read * 100 / total) : 0);
                }
            }
            // An empty md5 skips verification and accepts whatever was downloaded.
            if (TextUtils.isEmpty(mMd5)) {
                return true;
            }
            try (InputStream in = new FileInputStream(file)) {
                // Compared with equals, so the case of the configured md5 must match what
                // FileUtil.getFileMD5 returns.
                return mMd5.equals(FileUtil.getFileMD5(in));
            }
        } catch (Exception e) {
            RNLifecycleMonitoring.getInstance().loadRecord("下载微应用文件异常-" + mUrl, e);
            return false;
        }
    }

    /**
     * 总进度：已完成的文件加上当前文件的进度
     */
    private void progress(int fileProgress) {
        if (mDownloadProgressListener != null && mSubpackageManager != null) {
            int taskSize = mSubpackageManager.getTaskSize();
            // Worked example: taskSize 4 with mSubpackageDownloadSize 3 gives finishSize 1, and
            // 50% of the current file gives (100 + 50) / 4 = 37.
            int finishSize = taskSize - mSubpackageManager.mSubpackageDownloadSize;
            mDownloadProgressListener.progress((finishSize * 100 + fileProgress) / taskSize);
        }
    }
}
