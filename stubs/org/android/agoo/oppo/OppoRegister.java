// Stand-in for Umeng's OPPO push channel (not served here): a vendor push service, never registered.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
