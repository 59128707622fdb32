/*
 * Builds one card on the make-money page that shows either an article list or a two-column goods
 * grid, chosen by the type passed to the constructor. initViewConfig picks the title, background,
 * "more" target and layout manager for that type. It also installs an adapter whose item holders
 * depend on the same type. refreshData starts the matching network query. Its success callback
 * stores the list, marks the last item with isLast, and calls refreshView, which hands the stored
 * list to the adapter.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.bm001.arena.basis.pullrefresh.ExpandListLinearLayoutManager;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.event.EventPoolService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.bean.MakeMoneyArticleInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyGoodsInfo;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bumptech.glide.Glide;
import com.yxf.eventlivedata.EventLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MakeMoneyProductHolder extends BaseHolder {

    /**
     * These two values pick the title, layout, query and item holder; any other type gets the
     * default linear layout with no title, and getItemViewHolder then returns null.
     */
    public final static int TYPE_ARTICLE = 0;
    public final static int TYPE_GOODS = 1;

    private RecyclerViewAdapter mAdapter;

    private TextView mTvTitle;
    private int type;
    /**
     * Both lists stay null until the first successful response for their type; only the one
     * matching type is ever filled.
     */
    private List<MakeMoneyArticleInfo> mMakeMoneyArticleInfoList;
    private List<MakeMoneyGoodsInfo> mMakeMoneyGoodsInfoList;

    public MakeMoneyProductHolder(int type) {
        // type must be assigned before initHolder(null), because initViewConfig switches on it.
        this.type = type;
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_product;
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llRoot = $(R.id.ll_root);
        View rlMoreBtn = $(R.id.ll_more_btn);
        mTvTitle = $(R.id.tv_title);
        TextView tvMoreHint = $(R.id.tv_more_hint);

        // The linear manager is the default and is replaced by a two-column grid for goods.
        LinearLayoutManager layoutManager = new ExpandListLinearLayoutManager(UIUtils.getContext());
        switch (type) {
            case TYPE_ARTICLE:
                mTvTitle.setText("赚钱·发育儿知识");
                tvMoreHint.setText("更多知识");
                llRoot.setBackground(DrawableUtil.getDrawable(Color.WHITE, (int) (UIUtils.getDip10()*0.8)));
                break;
            case TYPE_GOODS:
                layoutManager = new ExpandListGridLayoutManager(UIUtils.getContext(), 2);
                mTvTitle.setText("赚钱·发热销商品");
                tvMoreHint.setText("更多商品");
                // Goods use a top-to-bottom gradient from white to fully transparent white instead
                // of the plain white used for articles.
                llRoot.setBackground(DrawableUtil.getGradientDrawable(new int[]{Color.WHITE, Color.parseColor("#00FFFFFF")}, GradientDrawable.Orientation.TOP_BOTTOM, (int) (UIUtils.getDip10()*0.8)));
                // Only the goods card gets extra bottom padding under the "more" button.
                rlMoreBtn.setPadding(0, 0, 0, (int) (UIUtils.getDip10()*1.2));
                break;
        }
        ImageView ivIcon = $(R.id.iv_icon);
        // The icon path is fixed and the same for both types.
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.media.example/jzhomeland_resource/appimage/makeMoney/task_%s.png", "jzhomeland_quancheng")).into(ivIcon);

        // Tapping the icon posts true to the event
        // "jzHomeland_event_make_money_open_up_task_popup"; if the event-pool service or that
        // event is missing, the tap does nothing.
        ivIcon.setOnClickListener(v -> {
            EventPoolService eventPoolService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
            if (eventPoolService != null) {
                EventLiveData eventLiveData = (EventLiveData) eventPoolService.getEvent("jzHomeland_event_make_money_open_up_task_popup");
                if (eventLiveData != null) {
                    eventLiveData.setValue(true);
                }
            }
        });

        // Before opening the full list page, the "more" button sets a data-modified flag named
        // after the section, matching the flag its item holders set.
        rlMoreBtn.setOnClickListener(v -> {
            switch (type) {
                case TYPE_ARTICLE:
                    BusDataOperationHandler.getInstance().addDataModifgFlag("MakeMoneyFragmentArticle");
                    RNService.open("ArticlePageList", "赚钱·发育儿知识");
                    break;
                case TYPE_GOODS:
                    BusDataOperationHandler.getInstance().addDataModifgFlag("MakeMoneyFragmentGoods");
                    RNService.open("ExtensionProductList", "赚钱·发热销商品");
                    break;
            }
        });

        RecyclerView rvDataList = $(R.id.rv_data_list);
        rvDataList.setLayoutManager(layoutManager);

        mAdapter = new RecyclerViewAdapter(new ArrayList(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder viewHolder = null;
                // A new item holder is built for each view the adapter creates, using the same
                // type as the card.
                switch (type) {
                    case TYPE_ARTICLE:
                        viewHolder = new MakeMoneyProductArticleItemHolder(parent);
                        break;
                    case TYPE_GOODS:
                        viewHolder = new MakeMoneyProductGoodsItemHolder(parent);
                        break;
                }

                if (viewHolder != null) {
                    viewHolder.setListViewHolder(null);
                    return viewHolder.getViewHolder();
                }
                return null;
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };

        // The grid's horizontal padding of 1.2 × getDip10 works together with the right padding
        // each even-position goods cell adds.
        if (type == TYPE_GOODS) {
            int padding = (int) (UIUtils.getDip10()*1.2);
            rvDataList.setPadding(padding, 0, padding, 0);
        }

        rvDataList.setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {
        switch (type) {
            case TYPE_ARTICLE:
                mAdapter.updateData(mMakeMoneyArticleInfoList);
                break;
            case TYPE_GOODS:
                mAdapter.updateData(mMakeMoneyGoodsInfoList);
                break;
        }
    }

    /**
     * The runnable is used only for goods; the article query ignores it.
     */
    public void refreshData(Runnable runnable) {
        switch (type) {
            case TYPE_ARTICLE:
                queryMakeMoneyArticleInfo();
                break;
            case TYPE_GOODS:
                queryMakeMoneyGoodsInfo(runnable);
                break;
        }
    }

    private void queryMakeMoneyGoodsInfo(Runnable runnable) {
        try {
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryMakeMoneyGoodsInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<MakeMoneyGoodsInfo>>>(){
                        @Override
                        public void onSuccess(NetBaseResponse<JZHomelandDataList<MakeMoneyGoodsInfo>> response) {
                            // A null response, body or dataList leaves the previous list in place
                            // and skips the refresh.
                            if (response != null && response.data != null && response.data.dataList != null) {
                                mMakeMoneyGoodsInfoList = response.data.dataList;
                                // Only the final element gets isLast = true; earlier items keep
                                // whatever value came from the response. For example, with 4 items
                                // only index 3 is set. An empty list marks nothing, but
                                // refreshView still runs.
                                for (int i = 0; i < mMakeMoneyGoodsInfoList.size(); i++) {
                                    if (i == mMakeMoneyGoodsInfoList.size()-1) {
                                        mMakeMoneyGoodsInfoList.get(i).isLast = true;
                                    }
                                }
                                refreshView();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The runnable runs when the request ends, whether it loaded or failed.
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
        } catch (Exception e){
        }
    }

    private void queryMakeMoneyArticleInfo() {
        try {
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryMakeMoneyArticleInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<MakeMoneyArticleInfo>>>(){
                        @Override
                        public void onSuccess(NetBaseResponse<JZHomelandDataList<MakeMoneyArticleInfo>> response) {
                            // Same null checks and isLast marking as the goods query, but there is
                            // no runnable to call.
                            if (response != null && response.data != null && response.data.dataList != null) {
                                mMakeMoneyArticleInfoList = response.data.dataList;
                                for (int i = 0; i < mMakeMoneyArticleInfoList.size(); i++) {
                                    if (i == mMakeMoneyArticleInfoList.size()-1) {
                                        mMakeMoneyArticleInfoList.get(i).isLast = true;
                                    }
                                }
                                refreshView();
                            }
                        }
                    });
        } catch (Exception e){
        }
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }
}
