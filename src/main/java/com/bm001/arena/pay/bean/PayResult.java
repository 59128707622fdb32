/*
 * Holds a payment result in one status scheme, built from the WeChat broadcast bundle by
 * parseWXPayResult. PayCenter writes its result under the same two keys.
 */
package com.bm001.arena.pay.bean;

import android.os.Bundle;

/**
 * 支付结果：resultStatus 为 "9000" 时支付成功，"6001" 用户取消，"4000" 支付失败
 */
public class PayResult {
    /**
     * 微信支付结果广播（BasisConfigConstant.ACTION_PAY_RESULT）里的错误码与错误信息
     */
    public static final String KEY_ERR_CODE = "errCode";
    public static final String KEY_ERR_STR = "errStr";

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    /**
     * 微信错误码 0 为成功，-2 为用户取消，其余为失败
     */
    public static PayResult parseWXPayResult(Bundle bundle) {
        // A bundle without the code defaults to -1 and so counts as a failure.
        int errCode = bundle.getInt(KEY_ERR_CODE, -1);
        if (errCode == 0) {
            return new PayResult("9000", "success", "支付成功");
        } else if (errCode == -2) {
            return new PayResult("6001", "cancel", "用户取消支付");
        }
        // Any other code, for example -1 or -3, maps to "4000". The memo is errStr, or "支付失败" when
        // the bundle lacks it.
        return new PayResult("4000", "fail", bundle.getString(KEY_ERR_STR, "支付失败"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
