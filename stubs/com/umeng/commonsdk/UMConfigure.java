// Stand-in for Umeng's UMConfigure: the served SDK's bytecode fails the JVM verifier (no stack map frames),
// and its statistics are a remote service. Keeps the keys it is given and whether init has run.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static boolean sLogEnabled;
    private static boolean sInit;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /** 预初始化：只记下 appKey 和渠道，不采集、不上报 */
    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sInit = true;
        if (sLogEnabled) {
            Log.i("UMConfigure", "init appKey=" + sAppKey + " channel=" + sChannel);
        }
    }

    public static boolean getInitStatus() {
        return sInit;
    }
}
