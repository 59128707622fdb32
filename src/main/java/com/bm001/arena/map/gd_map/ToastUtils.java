/*
 * Shows the message as a short toast through the shared UI helper.
 */
package com.bm001.arena.map.gd_map;

import android.content.Context;

import com.bm001.arena.util.UIUtils;

public class ToastUtils {

    public static void show(Context context, String msg) {
        UIUtils.showToastShort(msg);
    }
}
