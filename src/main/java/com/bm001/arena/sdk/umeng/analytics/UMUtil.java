/*
 * Thin static wrappers over the Umeng SDK: UMConfigure initialization, MobclickAgent session
 * hooks, page start and end, and event reporting.
 */
package com.bm001.arena.sdk.umeng.analytics;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UMUtil {

    public static void init(Application application, String appKey, String pushSecret) {
        // Passes the channel "Umeng" and the phone device type, with pushSecret as the final
        // argument.
        UMConfigure.init(application, appKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageBegin(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        // Copies the String map into an Object map because onEventObject takes Map<String,
        // Object>. params must not be null, since the HashMap copy constructor rejects null.
        MobclickAgent.onEventObject(context, eventId, new HashMap<String, Object>(params));
    }
}
