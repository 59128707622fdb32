/*
 * Routed web page screen that copies the URL and title from intent extras into the parent
 * WebViewActivity's fields and marks the URL as remote.
 */
package com.bm001.arena.na.app.base.page;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.h5.activity.WebViewActivity;

/**
 * 普通网页（协议、隐私政策）：在 H5 页面中打开 url，标题为 title
 */
@Route(path = RoutePathConfig.BaseApp.common_webview)
public class CommonWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the values are in place for the parent's setup.
        isRemoteUrl = true;
        intentUri = getIntent().getStringExtra(RoutePathConfig.BaseApp.common_webview_key_url);
        intentName = getIntent().getStringExtra(RoutePathConfig.BaseApp.common_webview_key_title);
        super.onCreate(savedInstanceState);
    }
}
