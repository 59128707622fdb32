/*
 * Starts a WeChat payment from server-supplied parameters. The outcome reaches the app as a local
 * broadcast, which PayResult.parseWXPayResult turns into a status.
 */
package com.bm001.arena.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.pay.bean.PayResult;
import com.bm001.arena.pay.wxpay.bean.WechatPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付入口
 */
public class PayCenter {

    /**
     * 拉起微信支付，结果以 ACTION_PAY_RESULT 广播送回；请求没能发给微信时（如未安装）直接广播支付失败
     */
    public static void wechatPay(Activity activity, WechatPayInfo payInfo) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, payInfo.getAppid(), false);
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        // A false return means WeChat never received the request. The -3 code falls into
        // parseWXPayResult's failure branch, giving status "4000" with this text as memo.
        if (!wxApi.sendReq(req)) {
            Bundle result = new Bundle();
            result.putInt(PayResult.KEY_ERR_CODE, -3);
            result.putString(PayResult.KEY_ERR_STR, "微信支付请求发送失败");
            // A local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process.
            LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent(BasisConfigConstant.ACTION_PAY_RESULT).putExtras(result));
        }
    }
}
