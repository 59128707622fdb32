/*
 * Assembles the top of the page: a gradient card container holding the level progress, card banner
 * and award holders in that order, plus the performance holder below it. refreshData fetches
 * MakeMoneyHeadInfo on an IO thread, keeps it and redraws on the main thread, and refreshView
 * pushes that one object into every child. Card swipes reach the progress and award holders
 * through an index event registered here.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.event.EventPoolService;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.yxf.eventlivedata.EventLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能描述:赚钱模块首面板头部
 */
public class MakeMoneyHeadHolder extends BaseHolder {

    //等级进度holder
    private MakeMoneyHeadLevelProgressHolder mMoneyHeadLevelProgressHolder;

    private MakeMoneyHeadCardHolder mMakeMoneyHeadCardHolder;

    private MakeMoneyHeadLevelAwardHolder mMakeMoneyHeadLevelAwardHolder;

    private TextView mTvToday;
    private TextView mTvContinuous;
    private TextView mTvFinish;
    private TextView mTvTotal;

    private MakeMoneyMyPerformanceHolder mMyPerformanceHolder;

    private MakeMoneyHeadInfo mMakeMoneyHeadInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_head;
    }

    @Override
    protected void initViewConfig() {

        // Three-stop top-to-bottom gradient behind the card area; the outer stops use the same
        // colour string as the fragment's theme colour.
        Drawable drawable = DrawableUtil.getGradientDrawable(new int[]{
                Color.parseColor("#21212B"),
                Color.parseColor("#4A4A63"),
                Color.parseColor("#21212B")}, GradientDrawable.Orientation.TOP_BOTTOM, 0);

        LinearLayout llCardContainer = $(R.id.ll_card_container);
        llCardContainer.setBackground(drawable);
        mMoneyHeadLevelProgressHolder = new MakeMoneyHeadLevelProgressHolder();
        llCardContainer.addView(mMoneyHeadLevelProgressHolder.getRootView());

        mMakeMoneyHeadCardHolder = new MakeMoneyHeadCardHolder();
        llCardContainer.addView(mMakeMoneyHeadCardHolder.getRootView());

        mMakeMoneyHeadLevelAwardHolder = new MakeMoneyHeadLevelAwardHolder();
        // The performance holder added next goes into the root view, outside the gradient
        // container.
        llCardContainer.addView(mMakeMoneyHeadLevelAwardHolder.getRootView());

        //我的业绩
        mMyPerformanceHolder = new MakeMoneyMyPerformanceHolder();
        ((LinearLayout) mHolderRootView).addView(mMyPerformanceHolder.getRootView());

        EventPoolService eventPoolService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if (null != eventPoolService) {
            // Registered under the name MakeMoneyHeadCardHolder looks up on page selection, with 0
            // as the initial value, and observed with the foreground activity as lifecycle owner,
            // so that activity must implement LifecycleOwner or the cast throws.
            EventLiveData<Integer> eventLiveData = new EventLiveData<>(0, true);
            eventPoolService.registerEvent(ArenaBaseActivity.getForegroundActivity(), "jzHomeland_event_make_money_change_card_index", eventLiveData);
            eventLiveData.observe((LifecycleOwner) ArenaBaseActivity.getForegroundActivity(), cardIndex -> {
                // A selected card index moves both the progress and award views to that level.
                mMoneyHeadLevelProgressHolder.showLevel(cardIndex);
                mMakeMoneyHeadLevelAwardHolder.showLevel(cardIndex);
            });
        }
    }

    @Override
    public void refreshView() {
        if (mMakeMoneyHeadInfo != null) {

            mMoneyHeadLevelProgressHolder.setData(mMakeMoneyHeadInfo);
            mMakeMoneyHeadLevelAwardHolder.setData(mMakeMoneyHeadInfo);

            // Assigned before the card list is applied because the card holder passes this object
            // on to every item holder it builds.
            mMakeMoneyHeadCardHolder.mMakeMoneyHeadInfo = mMakeMoneyHeadInfo;
            // Null or empty lists skip the update, leaving the cards or performance rows from the
            // previous refresh.
            if (mMakeMoneyHeadInfo.levelCfgList != null && !mMakeMoneyHeadInfo.levelCfgList.isEmpty()) {
                mMakeMoneyHeadCardHolder.setData(mMakeMoneyHeadInfo.levelCfgList);
            }
            if (mMakeMoneyHeadInfo.myCfgList != null && !mMakeMoneyHeadInfo.myCfgList.isEmpty()) {
                mMyPerformanceHolder.setData(mMakeMoneyHeadInfo.myCfgList);
            }
        }
    }

    public void refreshData() {
        try {
            // The request runs on an IO thread and the callback on the main thread, so refreshView
            // may touch views; responses without data are ignored and the old info stays.
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryMakeMoneyHeadInfo()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<NetBaseResponse<MakeMoneyHeadInfo>>() {
                @Override
                public void onSuccess(NetBaseResponse<MakeMoneyHeadInfo> repBean) {
                    if (repBean != null && repBean.data != null) {
                        mMakeMoneyHeadInfo = repBean.data;
                        refreshView();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are only printed.
            e.printStackTrace();
        }
    }
}
