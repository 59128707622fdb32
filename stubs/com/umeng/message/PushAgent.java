// Stand-in for Umeng's PushAgent: the served SDK's bytecode fails the JVM verifier, and push is a remote
// service. Settings are accepted, registration reports failure and no push is ever delivered.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final PushAgent sInstance = new PushAgent();

    public static void setup(Context context, String appKey, String messageSecret) {
    }

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    /** 推送服务不可用：注册总是失败 */
    public void register(UPushRegisterCallback callback) {
        Log.w(TAG, "push service not available");
        callback.onFailure("-1", "push service not available");
    }

    public void onAppStart() {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
    }
}
