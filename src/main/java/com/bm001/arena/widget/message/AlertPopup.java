/*
 * Shows a centered alert dialog whose title, description and button labels come from an
 * AlertPopupConfig. Any empty text keeps whatever the popup_alert layout already shows. onCreate
 * fills the views and wires the buttons. Each button dismisses the popup before running its
 * callback, and the callback is skipped when it is null.
 */
package com.bm001.arena.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.basis.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AlertPopup extends CenterPopupView {

    /**
     * Read only in onCreate and dereferenced there without a null check, so it must be non-null.
     */
    private final AlertPopupConfig mAlertPopupConfig;

    public AlertPopup(Context context, AlertPopupConfig alertPopupConfig) {
        super(context);
        this.mAlertPopupConfig = alertPopupConfig;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_alert;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tv_title = findViewById(R.id.tv_title);
        // A null or empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mAlertPopupConfig.title)){
            tv_title.setText(mAlertPopupConfig.title);
        }
        TextView tv_desc = findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(mAlertPopupConfig.desc)){
            tv_desc.setText(mAlertPopupConfig.desc);
        }
        TextView stv_cancel = findViewById(R.id.stv_cancel);
        // When hidden, no listener is attached, so cancelCallback can never run.
        if (!mAlertPopupConfig.needCancelBtn){
            stv_cancel.setVisibility(GONE);
        }else{
            if (!TextUtils.isEmpty(mAlertPopupConfig.cancelBtnName)){
                stv_cancel.setText(mAlertPopupConfig.cancelBtnName);
            }
            stv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() is called first, so the callback runs after the popup has been
                    // asked to close.
                    dismiss();
                    if (mAlertPopupConfig.cancelCallback != null)
                        mAlertPopupConfig.cancelCallback.run();
                }
            });
        }
        TextView stv_save = findViewById(R.id.stv_save);
        if (!TextUtils.isEmpty(mAlertPopupConfig.okBtnName)){
            stv_save.setText(mAlertPopupConfig.okBtnName);
        }
        stv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mAlertPopupConfig.okCallback != null)
                    mAlertPopupConfig.okCallback.run();
            }
        });
    }

}
