/*
 * Forwards each received broadcast's extras to the single callback held in a static field, so the
 * paying side must set its callback before the result arrives, and setting a new one replaces the
 * old one.
 */
package com.bm001.arena.pay.wxpay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.pay.wxpay.callback.WxResultCallback;

/**
 * 接收微信支付结果的本地广播（com.bm001.arena.wxpayResult），交给当前设置的回调
 */
public class WxResultReceiver extends BroadcastReceiver {
    /**
     * 发起支付的一方设置，同一时间只有一个
     */
    private static WxResultCallback mWxResultCallback;

    public static void setWxResultCallback(WxResultCallback wxResultCallback) {
        mWxResultCallback = wxResultCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callback set, the result is dropped and nothing else happens.
        if (mWxResultCallback != null) {
            mWxResultCallback.callBack(intent.getExtras());
        }
    }
}
