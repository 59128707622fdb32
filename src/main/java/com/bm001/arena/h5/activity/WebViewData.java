/*
 * Plain mutable carrier of page-load inputs; WebViewHolder.setData reads intentUri, loadFileUrl,
 * param and headerParam, and prefers intentUri when it is non-empty.
 */
package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * WebViewHolder 加载页面用的数据，来自 WebViewActivity 收到的参数
 */
public class WebViewData {
    public boolean isRemoteUrl;
    public String intentUri;
    public String loadFileUrl;
    public String intentName;
    public Map<String, Object> param;
    public Map<String, String> headerParam;
    public Activity activity;
    public Intent intent;
}
