/*
 * Centered popup with one setting item; tapping it closes the popup and calls AppManager's app
 * update check with true.
 */
package com.bm001.ehome.jzy.page.setting;

import android.content.Context;

import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.widget.PublicSettingItem;
import com.bm001.ehome.jzy.app.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 更新方式选择弹窗
 */

public class UpdateModeChoosePopup extends CenterPopupView {

    public UpdateModeChoosePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_update_mode_choose;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        PublicSettingItem psiUpdateApp = findViewById(R.id.psi_update_app);
        // The isChecked value is ignored, so every tap dismisses the popup first and then starts
        // the check.
        psiUpdateApp.setOnLSettingItemClick((view, isChecked) -> {
            dismiss();
            AppManager.getInstance().checkAppUpdate(true);
        });
    }
}
