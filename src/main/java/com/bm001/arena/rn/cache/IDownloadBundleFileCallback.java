/*
 * Called by parseAndDownloadBundleFile with a config path, its md5 and the bundle file name
 * prefix.
 */
package com.bm001.arena.rn.cache;

/**
 * 解析出一个分包的下载信息后回调
 */
public interface IDownloadBundleFileCallback {
    void doDownloadBundleFile(String rnSubpackageBundleUrl, String md5, String rnName);
}
