/*
 * Mall section of a page that loads its product list lazily. The lazy framework calls lazy() at
 * the PAGE_RESUME stage, and lazy() routes to refreshData. The first call builds a LinerListHolder
 * of MallListItemHolder rows and adds its view to the container; every later call reuses that
 * holder and asks it to reload. Each page load posts to /prod/queryPageList with the current
 * company id. A separate button opens the order list page through the RN service.
 */
package com.bm001.ehome.jzy.page.mall;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.AppDataTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MallProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城控件
 */
public class MallHolder extends BaseHolder implements ILazyItem {

    private LinerListHolder<MallProductInfo> mLinerListHolder;
    private LinearLayout mLlListContainer;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mall;
    }

    @Override
    protected void initViewConfig() {
        $(R.id.tv_my_order_btn).setOnClickListener(v -> {
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            // The RN service may not be registered in the service layer; the tap is then ignored.
            if (rnService != null) {
                rnService.requestOpenPage("MineOrderList");
            }
        });

        mLlListContainer = $(R.id.ll_list_container);
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Loading is deferred until the page-resume stage rather than done during view setup.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        refreshData();
    }

    @Override
    public void refreshView() {

    }

    public void refreshData() {
        // The list holder is created only once, so mLlListContainer holds a single list; a second
        // addView would stack a duplicate list.
        if (mLinerListHolder == null) {
            mLinerListHolder = new LinerListHolder<MallProductInfo>() {
                @Override
                protected BaseViewHolder getListItemHolder(ViewGroup viewParent) {
                    return new MallListItemHolder(viewParent);
                }

                @Override
                protected int getSpacing() {
                    return (int) (UIUtils.getDip10() * 1.2);
                }

                @Override
                protected List doLoadMoreTask(int pageNum) {
                    Map<String, Object> params = new HashMap(3);
                    params.put("pageSize", 10);
                    params.put("pageNum", pageNum - 1);
                    AppDataService appDataService = ServiceLayerManager.getInstance()
                            .queryService(ServiceTypeEnum.APP_DATA);
                    // The company id is read on every page load, so a changed company takes effect
                    // on the next refresh.
                    String companyId = (String) appDataService.getData(AppDataTypeEnum.COMPANY_ID);

                    params.put("companyId", companyId);

                    SimpleResponseData commonResponse = BizNetworkHelp.getInstance()
                            .postHttp("/prod/queryPageList", params, MallProductInfo.class);

                    // A null response yields an empty list instead of null; otherwise dataList is
                    // passed through as it is.
                    if (commonResponse != null) {
                        return commonResponse.dataList;
                    } else {
                        return new ArrayList();
                    }
                }

                @Override
                protected int getListBGColor() {
                    return 0;
                }
            };
            mLlListContainer.addView(mLinerListHolder.getRootView());
        } else {
            // Later calls reload the existing list instead of creating a new one.
            mLinerListHolder.autoRefreshList(false, false);
        }

    }
}
