package com.bm001.arena.pay.wxpay.callback;

import android.os.Bundle;

/**
 * 微信支付结果回调
 */
public interface WxResultCallback {
    /**
     * @param bundle 支付结果广播携带的数据
     */
    void callBack(Bundle bundle);
}
