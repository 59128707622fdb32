/*
 * Carries the parameters for starting a live broadcast and, when run, opens the "/agora/live"
 * route with them as extras, starting from the captured activity. All values are fixed at
 * construction in final fields, so one instance always launches the same session.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

class LiveStreamingRunnable implements Runnable {
    LiveStreamingRunnable(BMMultimediaModule module,
                          String publishUrl,
                          String token,
                          String channelName,
                          String liveStreamingName,
                          String roomId,
                          String userId,
                          String userPhoto,
                          Activity activity) {
        this.module = module;
        this.publishUrl = publishUrl;
        this.token = token;
        this.channelName = channelName;
        this.liveStreamingName = liveStreamingName;
        this.roomId = roomId;
        this.userId = userId;
        this.userPhoto = userPhoto;
        this.activity = activity;
    }

    final BMMultimediaModule module;
    final String publishUrl;
    final String token;
    final String channelName;
    final String liveStreamingName;
    final String roomId;
    final String userId;
    final String userPhoto;
    final Activity activity;

    @Override
    public void run() {
        // Role is fixed at 1 for every launch. The seven strings travel as extras under their
        // field names, and navigation starts from the stored activity.
        ARouter.getInstance().build("/agora/live")
                .withInt("role", 1)
                .withString("publishUrl", publishUrl)
                .withString("token", token)
                .withString("channelName", channelName)
                .withString("liveStreamingName", liveStreamingName)
                .withString("roomId", roomId)
                .withString("userId", userId)
                .withString("userPhoto", userPhoto)
                .navigation(activity);
    }
}
