/*
 * Keeps one eagerly created shared instance; load asks the RN application singleton to configure
 * its iconfont typeface again.
 */
package com.bm001.arena.cache;

import com.bm001.arena.rn.RnApplication;

/**
 * 文件资源管理：下载结束后重新加载下载目录里的资源文件（RN 使用的 iconfont 字体）
 */
public class FileAsstesManager {
    private static final FileAsstesManager mFileAsstesManager = new FileAsstesManager();

    public static FileAsstesManager getInstance() {
        return mFileAsstesManager;
    }

    public void load() {
        RnApplication.getInstance().configRNTypefaceIconfont();
    }
}
