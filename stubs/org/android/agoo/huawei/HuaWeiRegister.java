// Stand-in for Umeng's Huawei push channel (not served here): a vendor push service, never registered.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
