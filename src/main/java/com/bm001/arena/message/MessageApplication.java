/*
 * Singleton that connects the app to the Umeng push SDK in two stages: preInit hands the SDK its
 * app key, message secret and channel early, and init later sets up notification display and click
 * handling, starts device registration, names the service that receives raw messages, and
 * registers the vendor push channels. Results reach the caller only through IUmengPushCallback:
 * initFinish gets the device token, or null on failure, and dealWithCustomAction gets a parsed
 * StickBanner when a custom-action notification is tapped. The PushAgent is not stored; each step
 * fetches it with PushAgent.getInstance(application).
 */
package com.bm001.arena.message;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.message.bean.StickBanner;
import com.bm001.arena.message.push.NotificationUtils;
import com.bm001.arena.message.push.umeng.IUmengPushCallback;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.GsonHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MessageApplication {
    public final static String TAG = "MessageApplication";
    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * instance and never null.
     */
    private static MessageApplication mMessageApplication = new MessageApplication();

    private MessageApplication() {

    }

    public static MessageApplication getInstance() {
        return mMessageApplication;
    }

    /**
     * Called ahead of init so that the SDK already has the key, secret and channel from
     * BuildConfig when push is configured and registered.
     */
    public void preInit(Application application) {
        PushAgent.setup(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_MESSAGE_SECRET);

        UMConfigure.preInit(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_CHANNEL);
    }


    public void init(Application application, int appResourceLogo, IUmengPushCallback umengPushCallback) {
        initUmengPush(application, appResourceLogo, umengPushCallback);
    }

    /**
     * Registration runs asynchronously and the agent is returned at once, so the token arrives
     * later on the callback. A failure reaches the callback as initFinish(null), and the error
     * code and description are dropped. With a null callback the result is ignored.
     */
    public PushAgent register(Application application, IUmengPushCallback umengPushCallback) {
        PushAgent pushAgent = PushAgent.getInstance(application);
        //注册推送服务
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (umengPushCallback != null) {
                    umengPushCallback.initFinish(deviceToken);
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                if (umengPushCallback != null) {
                    umengPushCallback.initFinish(null);
                }
            }
        });
        return pushAgent;
    }

    /**
     * pushSetting runs before register, so the sound setting and the message and click handlers
     * are installed before registration is started. The intent service and the vendor channels are
     * set up after registration has been requested.
     */
    private void initUmengPush(Application application, int appResourceLogo, IUmengPushCallback umengPushCallback) {
        UMUtil.init(application, BuildConfig.UMENG_APPKEY, BuildConfig.UMENG_MESSAGE_SECRET);

        final PushAgent pushAgent = PushAgent.getInstance(application);
        pushAgent.setResourcePackageName("com.bm001.ehome");

        //推送配置信息
        pushSetting(application, appResourceLogo, umengPushCallback);
        //注册推送
        register(application, umengPushCallback);
        /**
         * 设置接收的消息的intent
         * 参数: Class
         */
        pushAgent.setPushIntentServiceClass(UmengNotificationService.class);

        /**
         * 注册设备通道
         */
        registerDeviceChannel(application);

        // Wrapped so that an exception here is only printed and does not propagate out of init
        // after registration has already been started.
        try {
            PushAgent.getInstance(application).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each vendor registrar has its own try block, so one channel failing to register does not
     * stop the ones after it.
     */
    private void registerDeviceChannel(Application application) {
        //小米通道
        try {
            MiPushRegistar.register(application, BuildConfig.XIAOMI_PUSH_APP_ID, BuildConfig.XIAOMI_PUSH_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //vivo通道
        try {
            VivoRegister.register(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two channels inside this check are registered only when isBm001JZJApp() is true; in
        // any other case only the first two channels are attempted.
        if (BasisConfigConstant.isBm001JZJApp()) {
            //华为通道
            try {
                HuaWeiRegister.register(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //OPPO通道
            try {
                OppoRegister.register(application, BuildConfig.OPPO_PUSH_APP_KEY, BuildConfig.OPPO_PUSH_APP_SECRET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 推送配置信息
     */
    private void pushSetting(Application application, int appResourceLogo, IUmengPushCallback umengPushCallback) {
        /**
         * 在通知栏最多显示条数
         */
        PushAgent.getInstance(application).setDisplayNotificationNumber(0);
        //通知栏自定义展示设置
        configNotificationCustomSetting(application, appResourceLogo, umengPushCallback);
    }


    /**
     * 【友盟+】 通知栏自定义展示设置
     */
    private void configNotificationCustomSetting(Application application, int appResourceLogo, IUmengPushCallback umengPushCallback) {

        // setNotificationPlaySound is given 1 here. NotificationUtils.CHANNEL_NAME is a shared
        // static that is then overwritten with the app name, and getNotification reads it as the
        // default visible channel name.
        final PushAgent pushAgent = PushAgent.getInstance(application);
        //设置通知的声音
        pushAgent.setNotificationPlaySound(1);

        /**
         * [* 自定义消息回调]
         */
        NotificationUtils.CHANNEL_NAME = AppUtils.getAppName(application);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 自定义通知展示，带提示音的消息走新订单通道
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // msg.custom is parsed as StickBanner JSON. A parse error is printed and leaves
                // stickBanner null, and the notification then uses the push title, the push text
                // and the default channel.
                StickBanner stickBanner = null;
                try {
                    stickBanner = GsonHelper.getInstance().fromJson(msg.custom, StickBanner.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String title = msg.title;
                String text = msg.text;
                String channel = NotificationUtils.CHANNEL_NAME;
                String sound = null;
                // currentChannel is the channel id and channel is the visible name. For example,
                // custom {"sounds":"ding.mp3"} gives channel id "arena_new_order", name "新订单" and
                // text from getMsg(). The title becomes "新订单" only when the push has no title.
                String currentChannel = "arena";
                if (stickBanner != null && !TextUtils.isEmpty(stickBanner.getSounds())) {
                    sound = stickBanner.getSounds();
                    channel = "新订单";
                    currentChannel += "_" + "new_order";
                    if (TextUtils.isEmpty(title)) {
                        title = "新订单";
                    }
                    text = stickBanner.getMsg();
                }

                // The file extension is cut at the first dot: "ding.mp3" becomes "ding", and
                // "a.b.mp3" becomes "a". A name with no dot is kept as it is.
                if (!TextUtils.isEmpty(sound)) {
                    int index = sound.indexOf(".");
                    if (index != -1) {
                        sound = sound.substring(0, index);
                    }
                }
                // A new NotificationUtils is built for each message, with the chosen sound,
                // channel id, channel name and the logo resource passed to init.
                NotificationUtils notificationUtils = new NotificationUtils(application, sound, currentChannel, channel, appResourceLogo);
                return notificationUtils.getNotification(title, text, sound).build();
            }
        });

        /**
         * [* 自定义消息的点击行为
         */
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            // launchApp, openUrl and openActivity only call the superclass, so the SDK's default
            // handling for those actions is kept.
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }


            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }


            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A custom payload that parses to null ends here without any callback. A non-null
                // banner is passed to the caller's callback, and any exception is printed and
                // swallowed.
                try {
                    StickBanner stickBanner = GsonHelper.getInstance().fromJson(msg.custom, StickBanner.class);
                    if (stickBanner == null) {
                        return;
                    }
                    if (umengPushCallback != null) {
                        umengPushCallback.dealWithCustomAction(context, stickBanner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
