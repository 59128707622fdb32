/*
 * Turns a map into JSON with the shared Gson helper and calls a page-side handler; with a null web
 * view the call does nothing and the callback never runs.
 */
package com.bm001.arena.h5.util;

import com.bm001.arena.h5.view.TbsBridgeWebView;
import com.bm001.arena.util.GsonHelper;
import com.bm001.arena.widget.tbs.CallBackFunction;

import java.util.Map;

/**
 * 原生调用页面注册的 handler
 */
public class NativeCallH5Util {

    public static void nativeCallH5(TbsBridgeWebView webView, String handlerName, Map data, CallBackFunction function) {
        if (webView != null) {
            webView.callHandler(handlerName, GsonHelper.getInstance().toJson(data), function);
        }
    }
}
