/*
 * Callbacks the Umeng push setup uses to report registration and to hand off custom notification
 * actions.
 */
package com.bm001.arena.message.push.umeng;

import android.content.Context;

import com.bm001.arena.message.bean.StickBanner;

/**
 * 友盟推送的回调：注册结束（deviceToken 失败时为 null）和自定义点击行为
 */
public interface IUmengPushCallback {
    void initFinish(String deviceToken);

    void dealWithCustomAction(Context context, StickBanner stickBanner);
}
