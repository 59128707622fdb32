/*
 * Result callback for BizNetworkHelp.uploadAsync, which calls exactly one method per upload.
 */
package com.bm001.arena.network.v1;

import java.util.List;

/**
 * 上传结果，在网络线程回调
 */
public interface IUploadFileCallback {
    /**
     * @param urls 上传后的文件地址，与上传的文件顺序一致
     */
    void success(List<String> urls);

    /**
     * msg is the server's message when it gives one, otherwise a fixed failure text.
     */
    void error(String msg);
}
