// Stand-in for Umeng push's message handler: the served SDK's bytecode fails the JVM verifier.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /** 返回 null 时用默认通知样式 */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
