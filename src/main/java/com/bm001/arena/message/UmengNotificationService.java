/*
 * Receives raw push messages from the Umeng SDK and rebuilds a UMessage from the JSON in the
 * "body" extra. Only the "notification" display type is shown, through NotificationUtils. Tapping
 * or dismissing the notification broadcasts to NotificationClickReceiver with the original JSON
 * and a shared task id. An empty body is ignored, and a parse or display error is printed and the
 * message dropped.
 */
package com.bm001.arena.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.message.push.NotificationClickReceiver;
import com.bm001.arena.message.push.NotificationUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        //友盟 消息

        String message = intent.getStringExtra("body");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            UMessage uMessage = new UMessage(jsonObject);
            // The click intent and the dismiss intent carry the same uptime-based task id, so both
            // refer to the same message.
            String taskId = String.valueOf(SystemClock.uptimeMillis());
            //自定义消息的点击统计
            Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
            clickIntent.putExtra("MSG", message);
            clickIntent.putExtra("ACTION", NotificationClickReceiver.ACTION_CLICK);
            clickIntent.putExtra("MESSAGE_ID", 3);
            clickIntent.putExtra("TASK_ID", taskId);
            // Request code 0 is used for clicks. FLAG_IMMUTABLE meets Android's requirement to
            // declare PendingIntent mutability, and FLAG_UPDATE_CURRENT puts this message's extras
            // into an existing matching intent.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            //自定义消息的删除统计
            Intent dismissIntent = new Intent(context, NotificationClickReceiver.class);
            dismissIntent.putExtra("MSG", message);
            dismissIntent.putExtra("ACTION", 11);
            dismissIntent.putExtra("MESSAGE_ID", 3);
            dismissIntent.putExtra("TASK_ID", taskId);
            // 与点击用不同的 requestCode，否则会复用同一个 PendingIntent；FLAG_UPDATE_CURRENT 换上本条消息
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 1, dismissIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String type = uMessage.display_type;
            // A null display_type makes this String switch throw, which is caught below, so that
            // message is not shown. Display types other than "notification" fall through with
            // nothing posted.
            switch (type) {
                // 推送的是通知
                case "notification":
                    NotificationUtils notificationUtils = new NotificationUtils(context, null, "umeng_msg", "推送消息", R.drawable.config_app_logo);
                    notificationUtils.sendNotification(BasisConfigConstant.Notification.NOTIFICATION_ID_UM_PUSH, uMessage.title, uMessage.text,
                            clickPendingIntent, dismissPendingIntent);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
