/*
 * A view holder that shows advertising items in a swiping banner. refreshData stores the slot
 * location, asks the app-data service for ads, passes the returned list to setData, and then runs
 * the caller's callback. refreshView sizes the banner to the screen, builds one
 * AdvertisingItemHolder view per ad, and sets the padding from the stored location. Auto-play is
 * turned on only when there is more than one item.
 */
package com.bm001.arena.na.app.base.holder.adv;

import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.ICustomAppDataOperationCallback;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisingHolder extends BaseViewHolder<List<AdvertisingData>> {
    private BGABanner mBackgroundBanner;
    private int mLocation;

    //工作台广告位
    public static final int LOCATION_WORKSPACE = 1;
    //线索广告位
    public static final int LOCATION_CLUE = 12;
    //阿姨广告位
    public static final int LOCATION_AUNT = 13;

    public static final int LOCATION_APP_LAUNCH = 14;

    /**
     * Corner radius passed to each item holder. 0 means unset, and items keep their own radius.
     */
    public int mRadius;

    @Override
    protected int getViewLayout() {
        return R.layout.advertising_holder;
    }

    @Override
    protected void initViewConfig() {
        mBackgroundBanner = findViewById(R.id.banner_guide_background);
    }

    @Override
    public void refreshView() {
        //处理轮播图
        int screenWidth = UIUtils.getScreenWidth();
        // The banner keeps a 355:88 ratio and uses integer division. For example, a 1080 px wide
        // screen gives 1080*88/355 = 267 px.
        int bannerHeight = screenWidth * 88 / 355;
        ViewGroup.LayoutParams layoutParams = mBackgroundBanner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = bannerHeight;
        mBackgroundBanner.setLayoutParams(layoutParams);

        // data must be non-null here. An empty list gives an empty banner with auto-play off.
        List<View> viewList = new ArrayList<>(data.size());
        for (AdvertisingData itemData : data) {
            AdvertisingItemHolder holder = new AdvertisingItemHolder();
            viewList.add(holder.getRootView());

            // Copied only when set, so a 0 here never overrides the item holder's own radius.
            if (0 != mRadius) {
                holder.mRadius = mRadius;
            }

            holder.setData(itemData);
        }

        mBackgroundBanner.setOffscreenPageLimit(2);
        mBackgroundBanner.setData(viewList);

        // mLocation comes from the last refreshData call. The workspace slot gets only a small
        // bottom padding (0.2 × getDip10); every other slot also gets getDip10 on top and 0.4 ×
        // getDip10 at the bottom.
        if (mLocation == AdvertisingHolder.LOCATION_WORKSPACE) {
            mHolderRootView.setPadding(0, 0, 0, (int) (UIUtils.getDip10() * 0.2));
        } else {
            mHolderRootView.setPadding(0, UIUtils.getDip10(), 0, (int) (UIUtils.getDip10() * 0.4));
        }

        // 设置自动播放
        mBackgroundBanner.setAutoPlayAble(data.size() > 1);
    }

    public void refreshData(int location, Runnable existAdvCallback) {
        this.mLocation = location;
        Map<String, Object> params = new HashMap<>(1);
        params.put("position", location);

        // If the service lookup or the request throws, the exception is swallowed: the data is not
        // updated and existAdvCallback is not run.
        try {
            AppDataService appDataService = ServiceLayerManager.getInstance()
                    .queryService(ServiceTypeEnum.APP_DATA);
            // With no app-data service registered, nothing is requested and the callback never
            // runs.
            if (appDataService != null) {
                appDataService.operationData(AppDataOperationTypeEnum.QUERY_APP_LAUNCH_ADV, params, new ICustomAppDataOperationCallback<List<AdvertisingData>>() {
                    @Override
                    public void callback(List<AdvertisingData> dataResult) {
                        setData(dataResult);
                        // The callback runs after setData, so it sees the new list. It runs even
                        // when the list is empty.
                        if (null != existAdvCallback) {
                            existAdvCallback.run();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }

    }
}
