/*
 * Exposed to JavaScript as "VideoManager", this module opens a native full-screen player for one
 * video. It reads url, title and desc from the JS map and wraps them in a one-element JSON array.
 * It then navigates to the "/nativeAction/Lelink" route with that array and a start index of 0.
 * The callback is used only to report a failure while building the JSON.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放相关 module(全屏播放)
 */
public class VideoPlayerModule extends BMReactContextBaseJavaModule {

    private static final String MODULE_NAME = "VideoManager";

    public VideoPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 全屏播放视频
     *
     * @param videoInfo
     */
    @ReactMethod
    public void fullScreenPlay(ReadableMap videoInfo, Callback callback) {
        // With no current activity the call returns at once, and the callback is never invoked.
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // The url starts empty so that a missing key is caught by the empty check below; title and
        // desc default to the same preview text.
        String url = "";
        if (videoInfo.hasKey("url")) {
            url = videoInfo.getString("url");
        }

        String title = "视频预览";
        if (videoInfo.hasKey("title")) {
            title = videoInfo.getString("title");
        }

        String desc = "视频预览";
        if (videoInfo.hasKey("desc")) {
            desc = videoInfo.getString("desc");
        }

        // A missing or empty url ends the call silently, again without invoking the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject videoObj = new JSONObject();
            videoObj.put("url", url);
            videoObj.put("title", title);
            videoObj.put("desc", desc);

            // The route takes a list of videos plus an index into it, so one entry with playIndex
            // 0 plays this video.
            JSONArray videoFullList = new JSONArray();
            videoFullList.put(videoObj);

            ARouter.getInstance().build("/nativeAction/Lelink")
                    .withString("videoJson", videoFullList.toString())
                    .withInt("playIndex", 0)
                    .withBoolean("usedLelink", false)
                    .withBoolean("fullScreenPlay", true)
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();
            // This is the only path that invokes the callback; a successful navigation returns
            // without calling it.
            errorCallback(callback, "解析参数异常");
        }
    }


    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
