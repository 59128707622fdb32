/*
 * Shows starter tasks in a bottom sheet. The list given to the constructor becomes the adapter's
 * data, and each row is an UpTaskItemHolder linked back to this popup so that tapping a task
 * closes the sheet. A header shows today's earned coins, fetched from the server. Everything is
 * built in onCreate after the base popup's own onCreate, so the list must be supplied before the
 * popup is shown. The coin total arrives asynchronously and is written only when the response
 * carries data.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.basis.pullrefresh.SpaceItemDecoration;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyUpTaskData;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.lxj.xpopup.core.BottomPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpTaskPopup extends BottomPopupView {
    private TextView mTvDayMoney;
    private RecyclerViewAdapter mAdapter;
    private List<MakeMoneyUpTaskData> mMakeMoneyUpTaskDataList;

    public UpTaskPopup(Context context, List<MakeMoneyUpTaskData> makeMoneyUpTaskDataList) {
        super(context);
        mMakeMoneyUpTaskDataList = makeMoneyUpTaskDataList;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_up_task;
    }

    @Override
    protected int getMaxWidth() {
        // Uses the full screen width so the sheet spans edge to edge.
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        LinearLayout llHead = findViewById(R.id.ll_head);
        // The corner radius is 0.8 × getDip10(), e.g. 24px when getDip10() is 30. Only the first
        // four radius values are rounded; the last four stay 0.
        float round = UIUtils.getDip10() * 0.8f;
        llHead.setBackground(DrawableUtil.getDrawable(UIUtils.getColor(R.color.page_bg),
                new float[]{round, round, round, round, 0, 0, 0, 0}));
        mTvDayMoney = findViewById(R.id.tv_day_money);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());

        RecyclerView rvTaskList = findViewById(R.id.rv_task_list);
        rvTaskList.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        mAdapter = new RecyclerViewAdapter(mMakeMoneyUpTaskDataList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                UpTaskItemHolder upTaskItemHolder = new UpTaskItemHolder(parent);
                // Back-reference used by the row's click handler to dismiss this popup before
                // navigating.
                upTaskItemHolder.mUpTaskPopup = UpTaskPopup.this;
                upTaskItemHolder.setListViewHolder(null);
                return upTaskItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup viewParent, BaseViewHolder holder) {
                // No custom item type is used, so this path returns null.
                return null;
            }
        };
        // Rows are separated by a gap of 1.2 × getDip10() in the page background colour, e.g. 36px
        // when getDip10() is 30.
        rvTaskList.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), RecyclerView.VERTICAL,
                UIUtils.getColor(R.color.page_bg), (int) (UIUtils.getDip10() * 1.2), 0, false));
        rvTaskList.setAdapter(mAdapter);

        // Started last, once mTvDayMoney has been found, because the success callback writes to
        // it.
        queryTodayCoinNum();
    }

    private void queryTodayCoinNum() {
        try {
            Map<String, Object> params = new HashMap(3);
            params.put("pageNum", 0);
            params.put("pageSize", 20);
            params.put("recommendFlag", 1);

            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where the TextView update must happen.
            RetrofitServiceManager.getInstance().create(IBizApiService.class)
                    .queryTodayCoinNum()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            if (netBaseResponse != null && netBaseResponse.data != null) {
                                // Falls back to 0 when the response has no todayCoinNum, which
                                // shows 今日已赚取：0.
                                int todayCoinNum = (int) netBaseResponse.getParamValue("todayCoinNum", 0);
                                mTvDayMoney.setText("今日已赚取：" + todayCoinNum);
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches only exceptions thrown while building or subscribing to the request; errors
            // from the request itself go to the observer.
            e.printStackTrace();
        }
    }
}
