// Stand-in for Umeng's Xiaomi push channel (not served here): a vendor push service, never registered.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
