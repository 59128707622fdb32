/*
 * Shows the user's performance figures in a three-column grid, plus their accumulated gold total
 * and a link to the golden page. The bound list reaches the grid only through refreshView, which
 * swaps it into the adapter. The gold total is fetched separately, once, during view setup, and is
 * not fetched again on later refreshes.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadMyBizInfo;
import com.bm001.ehome.jzy.http.api.IBizApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeMoneyMyPerformanceHolder extends BaseHolder<List<MakeMoneyHeadMyBizInfo>> {

    /**
     * Starts with an empty list; refreshView replaces its contents with the bound data.
     */
    private RecyclerViewAdapter mAdapter;
    private TextView mTvMyGold;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_performance;
    }

    @Override
    protected void initViewConfig() {
        mTvMyGold = $(R.id.tv_my_gold);
        RecyclerView gridView = findViewById(R.id.rv_item_list);
        // With three columns, five items fill one full row and a second row of two.
        gridView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 3));
        mAdapter = new RecyclerViewAdapter(new ArrayList<>(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each cell is a MakeMoneyMyPerformanceItemHolder, which handles its own tap
                // routing.
                BaseViewHolder<MakeMoneyHeadMyBizInfo> holder = new MakeMoneyMyPerformanceItemHolder(parent);
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                // No custom item type is used here, so this path returns null.
                return null;
            }
        };
        gridView.setAdapter(mAdapter);

        $(R.id.ll_goto_my_golden).setOnClickListener(v -> RNService.open("MakeMoneyGoldenPage", "我的金库"));

        // Called from initViewConfig, so the gold figure loads once per holder instance.
        queryMakeMoneyMyGold();
    }

    private void queryMakeMoneyMyGold() {
        try {
            Map<String, Object> params = new HashMap<>(3);
            params.put("pageNum", 0);
            params.put("pageSize", 20);
            params.put("recommendFlag", 1);

            RetrofitServiceManager.getInstance().create(IBizApiService.class)
                    .queryMakeMoneyMyGold()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            if (response != null && response.data != null) {
                                // Reads addupAmount and falls back to 0f when it is missing; e.g.
                                // 12.5 shows as "12.5" and a missing value as "0.0".
                                float addupAmount = (float) response.getParamValue("addupAmount", 0f);
                                mTvMyGold.setText(String.valueOf(addupAmount));
                            }
                        }
                    });
        } catch (Exception e) {
            // Request-building errors are printed and dropped, leaving the gold text unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {
        mAdapter.updateData(data);
    }
}
