/*
 * Centre popup for reading and accepting an agreement: the layout supplies content, confirm and
 * cancel views, cancel only dismisses, and a subclass fills the text and wires the confirm button
 * through showAgreement.
 */
package com.bm001.ehome.jzy.page.login;

import android.content.Context;
import android.widget.TextView;

import com.bm001.ehome.jzy.app.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 功能描述:阅读并同意协议的的弹框
 */
public abstract  class ReadAgreementPopup extends CenterPopupView {

    public ReadAgreementPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_read_agreement;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        showAgreement(findViewById(R.id.tv_content),findViewById(R.id.tv_ok));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }

    public abstract void showAgreement(TextView tvText,TextView tvOk);
}
