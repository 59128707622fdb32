/*
 * Builds a full-size bridge web view as the holder's root view; setData then registers the native
 * API handlers and loads the page. Each API name gets its own bridge instance, constructed with
 * that name, so one bridge class serves several names by branching on it. The handlers are
 * registered before loadUrl so that the page's first calls find them instead of getting the
 * unsupported-API error reply.
 */
package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bm001.arena.basis.holder.BaseRootHolder;
import com.bm001.arena.h5.bridge.items.ExtraBridge;
import com.bm001.arena.h5.bridge.items.GeolocationBridge;
import com.bm001.arena.h5.bridge.items.NavigationBarBridge;
import com.bm001.arena.h5.bridge.items.UtilBridge;
import com.bm001.arena.h5.view.TbsBridgeWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面容器的 WebView：注册全部 bridge API，加载页面
 */
public class WebViewHolder extends BaseRootHolder {
    public TbsBridgeWebView mWebView;

    public WebViewHolder(Activity activity) {
        mWebView = new TbsBridgeWebView(activity);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHolderRootView = mWebView;
    }

    /**
     * 加载 intentUri，没有时加载 loadFileUrl；param 拼为查询参数，headerParam 为请求头
     */
    public void setData(WebViewData data) {
        // Calling setData again registers every name again; registerHandler puts each one into a
        // map, so the new instances replace the old ones rather than adding duplicates.
        for (String name : new String[]{NavigationBarBridge.SET_NAVIGATION, NavigationBarBridge.SET_NAVIGATION_TITLE,
                NavigationBarBridge.SET_NAVIGATION_MENU}) {
            mWebView.registerHandler(name, new NavigationBarBridge(mWebView, name));
        }
        for (String name : new String[]{UtilBridge.SCAN_QRCODE, UtilBridge.PHOTO, UtilBridge.DOWNLOAD_IMG,
                UtilBridge.DOWNLOAD_IMG_SHARE, UtilBridge.OPENLINK}) {
            mWebView.registerHandler(name, new UtilBridge(mWebView, name));
        }
        for (String name : new String[]{ExtraBridge.EXTRA_VERSION, ExtraBridge.EXTRA_SHARETEXT, ExtraBridge.EXTRA_SHAREIMAGE,
                ExtraBridge.EXTRA_SCREENSHOTANDSHARE, ExtraBridge.EXTRA_SCREENSHOT, ExtraBridge.EXTRA_SHARE_SP, ExtraBridge.EXTRA_SHARE,
                ExtraBridge.EXTRA_OPENURI, ExtraBridge.EXTRA_PHOTOANDUPLOAD, ExtraBridge.EXTRA_SETRESULT,
                ExtraBridge.EXTRA_ISSECONDDISPLAY, ExtraBridge.EXTRA_CLOSE, ExtraBridge.EXTRA_SETBACKACTION}) {
            mWebView.registerHandler(name, new ExtraBridge(mWebView, name));
        }
        for (String name : new String[]{GeolocationBridge.GEOLOCATION_START, GeolocationBridge.GEOLOCATION_STOP,
                GeolocationBridge.GEOLOCATION_GET, GeolocationBridge.GEOLOCATION_MAP_VIEW, GeolocationBridge.GEOLOCATION_MAP_ROUTE,
                GeolocationBridge.GEOLOCATION_POISEARCH}) {
            mWebView.registerHandler(name, new GeolocationBridge(mWebView, name));
        }

        Uri.Builder url = Uri.parse(TextUtils.isEmpty(data.intentUri) ? data.loadFileUrl : data.intentUri).buildUpon();
        if (data.param != null) {
            for (Map.Entry<String, Object> entry : data.param.entrySet()) {
                // Each value is turned into text with String.valueOf, so null becomes "null" and 3
                // becomes "3". appendQueryParameter encodes the value and keeps any query the URL
                // already has: page?x=1 plus {a: "b c"} gives page?x=1&a=b%20c.
                url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // When no headers were passed, loadUrl gets an empty map instead of null.
        mWebView.loadUrl(url.toString(), data.headerParam == null ? new HashMap<>() : data.headerParam);
    }
}
