/*
 * Dispatches a named download task on the calling thread. "rnBundle" runs a DownloadRNBundleTask
 * with the given progress listener, "ttf" fetches the iconfont file once, and any other name does
 * nothing.
 */
package com.bm001.arena.rn.cache;

import android.text.TextUtils;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载任务：rnBundle-检查并下载微应用 Bundle，ttf-下载 RN 端配置的 iconfont 字体
 */
public class DownloadBundleAndTtfService {
    //RN 端配置的 iconfont 字体下载地址
    public static final String SP_KEY_ICONFONT_TTF_DOWNLOAD_URL = "iconfontTtfDownloadUrl";

    public void doTask(String task, IDownloadProgressListener downloadProgressListener) throws Exception {
        if ("rnBundle".equals(task)) {
            new DownloadRNBundleTask(downloadProgressListener).run();
        } else if ("ttf".equals(task)) {
            downloadTtf();
        }
    }

    /**
     * 字体文件不存在时下载，下载后重新配置 RN 的 iconfont
     */
    private void downloadTtf() throws Exception {
        String url = CacheApplication.getInstance().readSpCache(SP_KEY_ICONFONT_TTF_DOWNLOAD_URL, String.class, "");
        File iconFile = new File(CacheApplication.getInstance().getArenaIcon());
        // Skips when no URL is cached or the font is already on disk, so a changed URL does not
        // replace a font that already exists.
        if (TextUtils.isEmpty(url) || iconFile.exists()) {
            return;
        }
        // Writing to a .temp sibling first means an interrupted download never leaves a partial
        // file under the real name, which would pass the exists check next time.
        File tempFile = new File(iconFile.getPath() + ".temp");
        try (InputStream in = BizNetworkHelp.getInstance().downloadHttp(url); OutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // The font is reconfigured only if the rename succeeds. Otherwise the temp file stays, the
        // real file is still missing, and the next call downloads again.
        if (tempFile.renameTo(iconFile)) {
            RnApplication.getInstance().configRNTypefaceIconfont();
        }
    }
}
