/*
 * Builds and posts push notifications on one channel chosen at construction. On Android 8.0 and
 * above, the constructor registers that channel with high importance and attaches an optional
 * sound from res/raw. sendNotification then builds an auto-cancelling notification using the
 * stored sound and the given click and delete intents, and posts it under the caller's id.
 */
package com.bm001.arena.message.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * 推送通知：按渠道建通知（带提示音时渠道用 res/raw 下同名的声音）并显示
 */
public class NotificationUtils {
    /**
     * 默认通知渠道的名字（应用名）
     */
    public static String CHANNEL_NAME = "推送消息";

    private final Context mContext;
    private final String mSound;
    private final String mChannelId;
    private final int mSmallIconRes;
    private final NotificationManager mManager;

    /**
     * channelName is only used when a channel is created, so it has no effect below API 26.
     */
    public NotificationUtils(Context context, String sound, String channelId, String channelName, int smallIconRes) {
        mContext = context;
        mSound = sound;
        mChannelId = channelId;
        mSmallIconRes = smallIconRes;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. There the channel's sound and importance apply. Below
        // that, the sound set on each builder in getNotification is what plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (!TextUtils.isEmpty(sound)) {
                channel.setSound(getSoundUri(sound), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            mManager.createNotificationChannel(channel);
        }
    }

    private Uri getSoundUri(String sound) {
        return Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/" + sound);
    }

    public NotificationCompat.Builder getNotification(String title, String text, String sound) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, mChannelId)
                .setSmallIcon(mSmallIconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(sound)) {
            builder.setSound(getSoundUri(sound));
        }
        return builder;
    }

    public void sendNotification(int id, String title, String text, PendingIntent clickIntent, PendingIntent deleteIntent) {
        // Posting again with the same id replaces the notification already shown under that id.
        mManager.notify(id, getNotification(title, text, mSound)
                .setContentIntent(clickIntent)
                .setDeleteIntent(deleteIntent)
                .build());
    }
}
