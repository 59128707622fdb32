package com.bm001.arena.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.h5.view.TbsBridgeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the page's part (Robolectric's WebView runs no JS): calls a bridge API registered on the page's web view
 * by name with JSON, and records the callback strings it answers.
 */
public class H5Side {
    public final List<String> answers = new ArrayList<>();
    public final TbsBridgeWebView webView;

    public H5Side(Activity page) {
        webView = find(page.getWindow().getDecorView());
    }

    public void call(String api, String json) {
        webView.handle(api, json, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last answer, parsed ({result, data} or {result, code, msg}). */
    public JSONObject last() {
        return answers.isEmpty() ? null : JSON.parseObject(answers.get(answers.size() - 1));
    }

    private static TbsBridgeWebView find(View view) {
        if (view instanceof TbsBridgeWebView) {
            return (TbsBridgeWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TbsBridgeWebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
