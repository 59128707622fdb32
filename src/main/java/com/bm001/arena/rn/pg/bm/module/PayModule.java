/*
 * Bridges WeChat Pay to React Native under the module name "pay". wxpay converts payInfo to JSON
 * text and has Gson read it into a WechatPayInfo. It then registers an IWXAPI with that info's
 * appid, installs a result callback on WxResultReceiver, and only then starts PayCenter.wechatPay.
 * The outcome arrives later as a Bundle, is parsed into a PayResult, and is returned to JS in the
 * result slot or the error slot depending on its status.
 */
package com.bm001.arena.rn.pg.bm.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bm001.arena.pay.PayCenter;
import com.bm001.arena.pay.bean.PayResult;
import com.bm001.arena.pay.wxpay.bean.WechatPayInfo;
import com.bm001.arena.pay.wxpay.callback.WxResultCallback;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.bm001.arena.util.GsonHelper;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class PayModule extends BMReactContextBaseJavaModule {

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "pay";
    }
    /**
     * Holds the IWXAPI from the most recent wxpay call; each call replaces it.
     */
    IWXAPI wxAPI;

    @ReactMethod
    public void alipay(final ReadableMap options, final Callback callback) {
    }

    @ReactMethod
    public void wxpay(final ReadableMap options, final Callback callback) {
        Log.i("pay", "pay-wxpay");
        final Activity activity = getActivity();
        // Without an activity the call returns without invoking the callback.
        if (null == activity) {
            return;
        }

        if (null != options && options.hasKey("payInfo")) {
            String payInfoJson = convertData(JSONObject.class, options.getMap("payInfo")).toString();

            WechatPayInfo wechatPayInfo = GsonHelper.getInstance().fromJson(payInfoJson, WechatPayInfo.class);

            if (null != wechatPayInfo) {

                String appId = wechatPayInfo.getAppid();
                wxAPI = WXAPIFactory.createWXAPI(activity, appId, false);
                wxAPI.registerApp(appId);
                // Installed through a static setter before payment starts, so the receiver's later
                // result is routed to this call's JS callback.
                WxResultReceiver.setWxResultCallback(new WxResultCallback() {
                    @Override
                    public void callBack(Bundle bundle) {
                        PayResult payResult = PayResult.parseWXPayResult(bundle);
                        // Only a result status equal to "9000" is passed as the second (result)
                        // argument; any other status goes in the first (error) argument.
                        if ("9000".equals(payResult.getResultStatus())) {
                            callback.invoke(null, convertData(WritableMap.class, payResult));
                        } else {
                            callback.invoke(convertData(WritableMap.class, payResult), null);
                        }
                    }
                });

                PayCenter.wechatPay(activity, wechatPayInfo);
            }
        } else {
            // Null options or a missing payInfo key produce a PayResult built here, sent as an
            // error only when a callback was given.
            PayResult payResult = new PayResult("-9998", "fail", "传入微信支付参数为空");
            if (null != callback) {
                callback.invoke(convertData(WritableMap.class, payResult), null);
            }
        }
    }
}
