/*
 * BizNetworkHelp.downloadAsyncHttp calls exactly one of these per download.
 */
package com.bm001.arena.network.task;

import java.io.InputStream;

/**
 * 下载结果，在下载线程回调；finish 的流由调用方读完关闭
 */
public interface IHTTPDownloadTaskCallback {
    void error(String msg);

    void finish(InputStream in);
}
