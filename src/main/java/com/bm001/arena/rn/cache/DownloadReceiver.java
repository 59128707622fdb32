/*
 * Passes the code from a download-result broadcast to RnApplication; a broadcast without the extra
 * is treated as CODE_ERROR.
 */
package com.bm001.arena.rn.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.rn.RnApplication;

/**
 * 接收 Bundle 下载结束的本地广播（DownloadRNBundleTask.hint 发出）
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RnApplication.getInstance().notifyDownloadBundleFinish(intent.getIntExtra(DownloadRNBundleTask.KEY_CODE, DownloadRNBundleTask.CODE_ERROR));
    }
}
