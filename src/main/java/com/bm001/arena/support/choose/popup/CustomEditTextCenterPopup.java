/*
 * Centered XPopup dialog that collects one free-text value. onCreate fills the title, the optional
 * description and an optional length limit from a CustomDataHandlerConfig. Save dismisses the
 * dialog and passes the raw text to CustomEditTextCallback. Cancel dismisses it and runs the
 * config's cancelCallback. Input is neither trimmed nor validated.
 */
package com.bm001.arena.support.choose.popup;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm001.arena.support.choose.R;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 自定义数据输入 中间弹窗
 */
public class CustomEditTextCenterPopup extends CenterPopupView {

    private EditText mEtInput;
    private CustomEditTextCallback mCustomEditTextCallback;
    /**
     * Must be non-null, because onCreate reads its title without a check.
     */
    private final CustomDataHandlerConfig mCustomDataHandlerConfig;

    public interface CustomEditTextCallback {
        void inputFinish(String value);
    }

    public CustomEditTextCenterPopup(Context context, CustomDataHandlerConfig dataHandlerConfig, CustomEditTextCallback customEditTextCallback) {
        super(context);
        this.mCustomDataHandlerConfig = dataHandlerConfig;
        this.mCustomEditTextCallback = customEditTextCallback;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.holder_select_box_input_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(mCustomDataHandlerConfig.title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        // When desc is empty, tv_desc keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mCustomDataHandlerConfig.desc)) {
            tvDesc.setText(mCustomDataHandlerConfig.desc);
        }
        mEtInput = findViewById(R.id.et_input);
        // Only a positive limit installs a LengthFilter. For example, 20 cuts typed or pasted text
        // to 20 characters, while -1 or 0 leave input unlimited.
        if (mCustomDataHandlerConfig.maxInputLength > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCustomDataHandlerConfig.maxInputLength)});
        }
        // 取消
        findViewById(R.id.stv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the cancel hook runs.
                dismiss();
                if (mCustomDataHandlerConfig != null && mCustomDataHandlerConfig.cancelCallback != null) {
                    mCustomDataHandlerConfig.cancelCallback.run();
                }
            }
        });
        // 保存
        findViewById(R.id.stv_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports, so the callback runs with the popup already
                // closing.
                dismiss();
                if (mCustomEditTextCallback != null) {
                    // The text is passed as typed, so an empty string can reach the callback.
                    mCustomEditTextCallback.inputFinish(mEtInput.getText().toString());
                }
            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

}
