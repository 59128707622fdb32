/*
 * Binds one SettingItemData to a PublicSettingItem row: its texts, an optional right-text colour,
 * an optional top padding, and a click handler. A click opens a React Native page when rnRouter is
 * set; otherwise it runs the item's click runnable.
 */
package com.bm001.arena.na.app.base.holder.setting;

import android.text.TextUtils;
import android.view.View;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.PublicSettingItem;

public class SettingItemHolder extends BaseHolder<SettingItemData> {
    private PublicSettingItem mSettingItem;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_setting_item;
    }

    @Override
    protected void initViewConfig() {
        mSettingItem = $(R.id.psi_item);
    }

    @Override
    public void refreshView() {
        // The top padding is 1.2 × getDip10 and is applied only when the flag is true.
        if (data.needMarginTop) {
            mHolderRootView.findViewById(R.id.rootLayout).setPadding(0, (int) (UIUtils.getDip10() * 1.2), 0, 0);
        }
        mSettingItem.setLeftText(data.leftText);
        mSettingItem.setRightText(data.rightText);
        // 0 (not set) keeps the row's own colour.
        if (data.rightTextColor != 0) {
            mSettingItem.setRightTextColor(data.rightTextColor);
        }
        mSettingItem.setOnLSettingItemClick(new PublicSettingItem.OnLSettingItemClick() {
            @Override
            public void click(View view, boolean isSelect) {
                // rnRouter takes precedence over click. When both are set, only the page opens.
                if (!TextUtils.isEmpty(data.rnRouter)) {
                    RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    // Without an RN service the click does nothing, and data.click is not used as
                    // a fallback.
                    if (rnService != null) {
                        rnService.requestOpenPage("rn://" + data.rnRouter, data.leftText, data.param, "RN_Setting");
                    }
                } else if (data.click != null) {
                    data.click.run();
                }
            }
        });
    }
}
