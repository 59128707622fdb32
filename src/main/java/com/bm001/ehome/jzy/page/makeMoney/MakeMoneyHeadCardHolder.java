/*
 * Banner of level cards: each entry of the card list becomes a MakeMoneyHeadCardItemHolder that
 * shares the head info held in mMakeMoneyHeadInfo, and the banner opens on the last unlocked card
 * with autoplay and indicator dots off. Selecting a page posts its index to the shared
 * change-card-index event, which MakeMoneyHeadHolder forwards to the progress and award holders.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.event.EventPoolService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.yxf.eventlivedata.EventLiveData;

import java.util.ArrayList;
import java.util.List;

public class MakeMoneyHeadCardHolder extends BaseViewHolder<List<MakeMoneyHeadCardInfo>> {


    private BGABanner mBackgroundBanner;

    /**
     * Must be set before data is applied; each item holder gets this reference and draws nothing
     * without it.
     */
    public MakeMoneyHeadInfo mMakeMoneyHeadInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_head_card;
    }

    @Override
    protected void initViewConfig() {
        this.mBackgroundBanner = findViewById(R.id.banner_guide_background);
    }

    @Override
    public void refreshView() {
        // Height keeps a 335:168 ratio on the screen width minus four dip10 steps; e.g. width 1080
        // and dip10 30 give (1080-120)*168/335 = 481 px.
        int height = (int) ((UIUtils.getScreenWidth() - UIUtils.getDip10() * 4) * 168f / 335f);
        ViewGroup.LayoutParams layoutParams = mBackgroundBanner.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth();
        layoutParams.height = height;
        mBackgroundBanner.setLayoutParams(layoutParams);
        //设置轮播图列表
        List<View> viewList = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            MakeMoneyHeadCardItemHolder itemHolder = new MakeMoneyHeadCardItemHolder();
            // The index lets the item compare its position with the current level.
            itemHolder.setIndex(i);
            itemHolder.mMakeMoneyHeadInfo = mMakeMoneyHeadInfo;
            viewList.add(itemHolder.getRootView());
            itemHolder.setData(data.get(i));
        }
        // Keeping every page alive stops the banner from destroying the card views that are built
        // only once here.
        mBackgroundBanner.setOffscreenPageLimit(data.size());
        mBackgroundBanner.setData(viewList);

        mBackgroundBanner.setAutoPlayAble(false);//不轮播
        mBackgroundBanner.hidePoint();
        //滚到至最后一个已解锁的下标位置
        int defautlPosition = 0;
        // Picks the highest index whose unlockFlag is 1; flags [1,1,0,null] give 1, and with no
        // unlocked card the banner stays on 0.
        for (int i = 0; i < data.size(); i++) {
            Integer unlockFlag = data.get(i).unlockFlag;
            if (unlockFlag != null && unlockFlag == 1) {
                defautlPosition = i;
            }
        }

        mBackgroundBanner.setCurrentItem(defautlPosition);

        mBackgroundBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                EventPoolService eventPoolService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
                if (null != eventPoolService) {
                    // The event is looked up by name at each selection, so nothing is posted until
                    // MakeMoneyHeadHolder has registered it.
                    EventLiveData<Integer> eventLiveData = (EventLiveData) eventPoolService.getEvent("jzHomeland_event_make_money_change_card_index");
                    if (null != eventLiveData) {
                        eventLiveData.setValue(position);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
