/*
 * Renders one performance cell, a count and a label, and opens the RN page named by the item's
 * path when tapped. Paths for the customer and sister pages go to one shared page with a from
 * value; every other path opens directly, using the item name as the title.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadMyBizInfo;

import java.util.HashMap;
import java.util.Map;

public class MakeMoneyMyPerformanceItemHolder extends RecyclerBaseViewHolder<MakeMoneyHeadMyBizInfo> {

    private TextView mTvNumber;
    private TextView mTvName;

    public MakeMoneyMyPerformanceItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_performance_item;
    }

    @Override
    protected void initViewConfig() {
        mTvNumber = $(R.id.tv_number);
        mTvName = $(R.id.tv_name);
        mHolderRootView.setOnClickListener(v -> {
            // Taps do nothing when AuntCardInfo.existCard() is true, and also when the item or its
            // path is missing.
            if (AuntCardInfo.existCard()) {
                return;
            }
            if (data == null || TextUtils.isEmpty(data.path)) {
                return;
            }
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // Sets the shared "MakeMoneyFragmentArticle" modified flag before navigating.
                BusDataOperationHandler.getInstance().addDataModifgFlag("MakeMoneyFragmentArticle");
                if (data.path.contains("MakeMoneyCustomerPage") || data.path.contains("MakeMoneySisterPage")) {
                    Map<String, Object> extData = new HashMap<>(1);
                    // The customer check is tested first, so a path containing both page names
                    // yields "customer".
                    extData.put("from", data.path.contains("MakeMoneyCustomerPage") ? "customer" : "sister");
                    rnService.requestOpenPage("MakeMoneyCustomerSisterPage", data.name, extData);
                } else {
                    rnService.requestOpenPage(data.path, data.name);
                }
            }
        });
    }

    @Override
    protected void showView() {
        // A null count leaves the number text as it was.
        if (data.num != null) {
            mTvNumber.setText(String.valueOf(data.num));
        }
        mTvName.setText(data.name);
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
