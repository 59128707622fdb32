/*
 * Receives broadcasts from custom push notifications. For a click, it rebuilds the Umeng message
 * from the JSON in the MSG extra and passes it to the push agent's registered click handler.
 */
package com.bm001.arena.message.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 自定义通知的点击和删除：点击（ACTION 10）时消息交给友盟的点击处理，按消息的 after_open 打开；删除（11）不处理
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    public static final int ACTION_CLICK = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other ACTION value ends here, including a missing extra, which reads as -1.
        if (intent.getIntExtra("ACTION", -1) != ACTION_CLICK) {
            return;
        }
        // A missing or malformed MSG extra throws during parsing, and the error is only printed.
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra("MSG")));
            PushAgent.getInstance(context).getNotificationClickHandler().handleMessage(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
