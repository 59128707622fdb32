// Stand-in for Umeng's vivo push channel (not served here): a vendor push service, never registered.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
