// Stand-in for Umeng's PushAgent: the served SDK's bytecode fails the JVM verifier, and push is a remote
// service. Registration reports that the service cannot be reached (no device token). It keeps the message
// handler, click handler and intent-service class it is given; a run hands it a message through
// onMessageArrived, as the push service would, and it does what the SDK does with it (see the README).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a pushed JSON message in one of two ways: it passes the message to the set intent service,
 * or, for a notification message, it posts a notification. Tapping that notification sends a
 * private broadcast that reaches the click handler. Unlike Umeng's SDK, setup, onAppStart and the
 * resource-package, notification-count and sound setters ignore their arguments and do nothing.
 * register never obtains a device token and always reports failure with code "-1".
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String ACTION_CLICK = "com.umeng.message.stand_in.CLICK";
    private static final PushAgent sInstance = new PushAgent();

    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();
    private Class<? extends UmengMessageService> mPushIntentServiceClass;
    private boolean mClickReceiverRegistered;
    private int mNotificationId;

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
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        mPushIntentServiceClass = serviceClass;
    }

    /**
     * 推送服务送达一条消息（JSON：display_type，body{title,text,custom,after_open,…}）。设置了 intent 服务时，
     * 以 "body" 带着消息启动该服务；否则通知消息由消息处理器生成通知并显示，点击时交给点击处理器。
     */
    public void onMessageArrived(Context context, String message) throws JSONException {
        Context app = context.getApplicationContext();
        if (mPushIntentServiceClass != null) {
            app.startService(new Intent(app, mPushIntentServiceClass).putExtra("body", message));
            return;
        }
        UMessage msg = new UMessage(new JSONObject(message));
        if (!"notification".equals(msg.display_type)) {
            return;
        }
        Notification notification = mMessageHandler.getNotification(app, msg);
        if (notification == null) {
            String channelId = "umeng_push";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                app.getSystemService(NotificationManager.class).createNotificationChannel(
                        new android.app.NotificationChannel(channelId, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            }
            notification = new NotificationCompat.Builder(app, channelId).setSmallIcon(app.getApplicationInfo().icon)
                    .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true).build();
        }
        if (!mClickReceiverRegistered) {
            mClickReceiverRegistered = true;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        mClickHandler.handleMessage(context, new UMessage(new JSONObject(intent.getStringExtra("body"))));
                    } catch (JSONException e) {
                        Log.w(TAG, "bad message", e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_CLICK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
        int id = ++mNotificationId;
        notification.contentIntent = PendingIntent.getBroadcast(app, id,
                new Intent(ACTION_CLICK).setPackage(app.getPackageName()).putExtra("body", message), PendingIntent.FLAG_IMMUTABLE);
        app.getSystemService(NotificationManager.class).notify(id, notification);
    }
}
