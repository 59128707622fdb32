/*
 * Web view with a name-keyed table of handlers, which the page reaches through the ArenaNative
 * interface. Page calls arrive on the JavaBridge background thread and are posted to the main
 * thread before the lookup. Each reply is posted to the main thread again before
 * evaluateJavascript runs, because a handler may answer from any thread.
 */
package com.bm001.arena.h5.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm001.arena.h5.bridge.BridgeHandler;
import com.bm001.arena.pub.CallBackResponseGenerator;
import com.bm001.arena.widget.tbs.CallBackFunction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS bridge 的 WebView。页面调用原生：window.ArenaNative.callNative(handlerName, data, callbackId)，
 * 在主线程交给注册的 BridgeHandler，回复（无论哪个线程答出）在主线程经 window.ArenaJSBridge.onNativeCallBack(callbackId, response) 送回；
 * 原生调用页面：callHandler 执行 window.ArenaJSBridge.callHandler(handlerName, data)，返回值交给回调
 */
@SuppressLint("SetJavaScriptEnabled")
public class TbsBridgeWebView extends WebView {
    /**
     * Registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public TbsBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new PageCall(), "ArenaNative");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * 页面对 handlerName 的一次调用；没有注册的 API 回复错误
     */
    public void handle(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            // An unknown name gets the generator's error response through the same callback, so
            // the page's callback still fires.
            function.onCallBack(CallBackResponseGenerator.getInstance().getError("不支持的接口：" + handlerName));
        } else {
            handler.handler(data, function);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction function) {
        // JSONObject.quote turns both strings into escaped JS string literals, so quotes and
        // newlines in the data stay inside the literal. The script's return value reaches function
        // as a JSON-encoded string.
        evaluateJavascript("window.ArenaJSBridge.callHandler(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ")",
                function::onCallBack);
    }

    private class PageCall {
        @JavascriptInterface
        public void callNative(String handlerName, String data, String callbackId) {
            // The reply callback may run on any thread, so it posts to the main thread again
            // before running the script.
            post(() -> handle(handlerName, data, response -> post(() -> evaluateJavascript("window.ArenaJSBridge.onNativeCallBack("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")", null))));
        }
    }
}
