package com.bm001.arena.h5.bridge;

import com.bm001.arena.h5.view.TbsBridgeWebView;

/**
 * 一组 bridge API 的基类：每个实例对应一个 API 名，handler 按 jsApiName 分支
 */
public abstract class BaseBridge {
    protected TbsBridgeWebView mWebView;
    protected String jsApiName;

    public BaseBridge(TbsBridgeWebView webView) {
        mWebView = webView;
    }

    public BaseBridge(TbsBridgeWebView webView, String jsApiName) {
        mWebView = webView;
        this.jsApiName = jsApiName;
    }
}
