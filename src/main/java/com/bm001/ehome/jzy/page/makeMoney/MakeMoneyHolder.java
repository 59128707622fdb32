/*
 * Hosts the make-money page: a pull-to-refresh container that stacks head, share-sale, article and
 * goods sections, each a child holder that fetches its own data. The first load happens lazily on
 * page resume through lazy(), and pulling down runs the same refreshData path. The holder also
 * keeps the latest recommended task list so that an event from the event pool can open the
 * upgrade-task popup over the foreground activity. Every refresh step skips holders that are still
 * null, so nothing loads before initViewConfig has built them.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.event.EventPoolService;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.bean.MakeMoneyUpTaskData;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.lxj.xpopup.XPopup;
import com.yxf.eventlivedata.EventLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeMoneyHolder extends BaseHolder implements ILazyItem {
    private MakeMoneyHeadHolder mMakeMoneyHeadHolder;
    private MakeMoneyShareSaleHolder mMakeMoneyShareSaleHolder;
    /**
     * The article and goods sections share MakeMoneyProductHolder and differ only in the
     * constructor argument, TYPE_ARTICLE or TYPE_GOODS.
     */
    private MakeMoneyProductHolder mMakeMoneyArticleHolder;
    private MakeMoneyProductHolder mMakeMoneyGoodsHolder;
    /**
     * Holds the last successfully fetched recommended-task list; it stays null until the first
     * query succeeds and is not cleared by a later failure.
     */
    private List<MakeMoneyUpTaskData> mMakeMoneyUpTaskData;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money;
    }

    @Override
    protected void initViewConfig() {
        SpringView svRoot = $(R.id.sv_content);

        LinearLayout llBody = $(R.id.ll_body);
        mMakeMoneyHeadHolder = new MakeMoneyHeadHolder();
        // Views are added in this order, which fixes the order of the sections inside ll_body.
        llBody.addView(mMakeMoneyHeadHolder.getRootView());
        mMakeMoneyShareSaleHolder = new MakeMoneyShareSaleHolder();
        llBody.addView(mMakeMoneyShareSaleHolder.getRootView());
        mMakeMoneyArticleHolder = new MakeMoneyProductHolder(MakeMoneyProductHolder.TYPE_ARTICLE);
        llBody.addView(mMakeMoneyArticleHolder.getRootView());
        mMakeMoneyGoodsHolder = new MakeMoneyProductHolder(MakeMoneyProductHolder.TYPE_GOODS);
        llBody.addView(mMakeMoneyGoodsHolder.getRootView());

        svRoot.setEnable(true);
        // Only the top edge is set to give, and onLoadmore is left empty.
        svRoot.setGive(SpringView.Give.TOP);
        svRoot.setHeader(new DefaultHeader(svRoot.getContext()));
        svRoot.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The finish runnable reaches only the goods section through refreshDataGoods; the
                // head and article sections get no callback, so the end of the spinner is tied to
                // the goods refresh alone.
                refreshData(() -> svRoot.onFinishFreshAndLoad(true));
            }

            @Override
            public void onLoadmore() {
            }
        });

        // 打开升级弹框
        EventPoolService eventPoolService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
        if (eventPoolService != null) {
            // Registration and observation both use the foreground activity at init time, so that
            // activity must implement LifecycleOwner (the cast would throw otherwise), and the
            // observer is bound to its lifecycle.
            final EventLiveData<Object> openUpTaskPopupEvent = new EventLiveData<>(0, true);
            eventPoolService.registerEvent(ArenaBaseActivity.getForegroundActivity(), "jzHomeland_event_make_money_open_up_task_popup", openUpTaskPopupEvent);
            openUpTaskPopupEvent.observe((LifecycleOwner) ArenaBaseActivity.getForegroundActivity(), eventData -> openUpTaskPopup());
        }
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Defers the first load until the page resumes; lazy() then runs a full refresh with no
        // completion callback.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        refreshData(null);
    }

    @Override
    public void refreshView() {

    }

    /**
     * The steps run in this order: head, article, goods (carrying the callback), then the task
     * list and share-sale section through resumeRefreshData. The requests are asynchronous, so
     * they can complete in any order.
     */
    public void refreshData(Runnable successRunnable) {
        refreshDataHead();
        refreshDataArticle();
        refreshDataGoods(successRunnable);
        resumeRefreshData();
    }

    public void resumeRefreshData() {
        queryMakeMoneyTaskList();
        if (mMakeMoneyShareSaleHolder != null) {
            mMakeMoneyShareSaleHolder.refreshData();
        }
    }

    private void queryMakeMoneyTaskList() {
        try {
            Map<String, Object> params = new HashMap<>(3);
            // Asks for the first page of up to 20 recommended tasks (recommendFlag 1).
            params.put("pageNum", 0);
            params.put("pageSize", 20);
            params.put("recommendFlag", 1);

            RetrofitServiceManager.getInstance().create(IBizApiService.class)
                    .queryMakeMoneyTaskList(RetrofitServiceManager.getInstance()
                            .getRequestBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<MakeMoneyUpTaskData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<JZHomelandDataList<MakeMoneyUpTaskData>> response) {
                            // Only a response with a non-null list replaces mMakeMoneyUpTaskData;
                            // otherwise the earlier list is kept.
                            if (response != null && response.data != null && response.data.dataList != null) {
                                mMakeMoneyUpTaskData = response.data.dataList;
                                refreshView();
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors thrown while building the request are printed and swallowed, and the previous
            // task list remains.
            e.printStackTrace();
        }
    }

    public void openUpTaskPopup() {
        // Until a task list has loaded, the event is ignored and no popup appears.
        if (mMakeMoneyUpTaskData == null) {
            return;
        }
        Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
        new XPopup.Builder(foregroundActivity)
                .isDestroyOnDismiss(true)
                .asCustom(new UpTaskPopup(foregroundActivity, mMakeMoneyUpTaskData))
                .show();
    }

    public void refreshDataGoods(Runnable successRunnable) {
        if (mMakeMoneyGoodsHolder != null) {
            mMakeMoneyGoodsHolder.refreshData(successRunnable);
        }
    }

    public void refreshDataArticle() {
        if (mMakeMoneyArticleHolder != null) {
            mMakeMoneyArticleHolder.refreshData(null);
        }
    }

    public void refreshDataHead() {
        if (mMakeMoneyHeadHolder != null) {
            mMakeMoneyHeadHolder.refreshData();
        }
    }
}
