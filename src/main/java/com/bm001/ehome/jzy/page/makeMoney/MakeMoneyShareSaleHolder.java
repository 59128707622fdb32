/*
 * Shows today's share list and the sales list side by side as two MakeMoneyShareSaleItemHolder
 * children in one container: index 0 is share, index 1 is sales. refreshData fetches one
 * MakeMoneyShareSaleData and, on success, passes it to setData. refreshView hands that same object
 * to both children, and each reads only its own fields.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.widget.LinearLayout;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyShareSaleData;
import com.bm001.ehome.jzy.http.api.IBizApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 本日分享/销售榜
 *
 * */
public class MakeMoneyShareSaleHolder extends BaseHolder<MakeMoneyShareSaleData> {

    private List<MakeMoneyShareSaleItemHolder> mItemHolderList;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_share_sale;
    }

    @Override
    protected void initViewConfig() {
        LinearLayout llContainer = $(R.id.ll_container);

        // The index given to each child decides its margin, icon, data fields and the rank type it
        // opens.
        mItemHolderList = new ArrayList<>(2);
        //本日分享
        MakeMoneyShareSaleItemHolder itemHolderLeft = new MakeMoneyShareSaleItemHolder(llContainer, 0);
        mItemHolderList.add(itemHolderLeft);
        //销售
        MakeMoneyShareSaleItemHolder itemHolderRight = new MakeMoneyShareSaleItemHolder(llContainer, 1);
        mItemHolderList.add(itemHolderRight);

        // Views are added in list order, so the share item sits left of the sales item.
        for (MakeMoneyShareSaleItemHolder itemHolder : mItemHolderList) {
            llContainer.addView(itemHolder.getRootView());
        }
    }

    @Override
    public void refreshView() {
        // Relies on initViewConfig having filled mItemHolderList.
        for (MakeMoneyShareSaleItemHolder itemHolder : mItemHolderList) {
            itemHolder.setData(data);
        }
    }

    public void refreshData() {
        try {
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryMakeMoneyShareSale()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<MakeMoneyShareSaleData>>(){
                        @Override
                        public void onSuccess(NetBaseResponse<MakeMoneyShareSaleData> response) {
                            // A null response or body leaves the current data and views unchanged.
                            if (response != null && response.data != null) {
                                setData(response.data);
                            }
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
