/*
 * Renders one half of the share/sales pair: index 0 reads the share fields of
 * MakeMoneyShareSaleData, and index 1 reads the distribution fields. refreshView shows up to three
 * overlapping avatars, moves the fourth view just past the last one shown, and prints the user
 * count. A tap opens the rank page with a type derived from the index.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyShareSaleData;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本日分享/销售榜
 *
 * */
public class MakeMoneyShareSaleItemHolder extends BaseHolder<MakeMoneyShareSaleData> {

    private ImageView mIvHeadPhoto1;
    private ImageView mIvHeadPhoto2;
    private ImageView mIvHeadPhoto3;
    private TextView mTvHumanSize;

    private View mHead1;
    private View mHead2;
    private View mHead3;
    private View mHead4;

    public MakeMoneyShareSaleItemHolder(ViewGroup viewGroup, int index) {
        super(viewGroup);
        //0本日分享 1销售
        this.mIndex = index;
        initHolder(null);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_share_sale_item;
    }

    @Override
    protected void initViewConfig() {
        // The root's layout params are cast to LinearLayout.LayoutParams, matching the
        // LinearLayout container used by MakeMoneyShareSaleHolder; index 0 gets a right margin of
        // 0.8 × getDip10 and index 1 gets 2.4 ×.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHolderRootView.getLayoutParams();
        layoutParams.rightMargin = (int) (UIUtils.getDip10()*(mIndex == 0 ? 0.8 : 2.4));
        mHolderRootView.setLayoutParams(layoutParams);

        ImageView iconView = $(R.id.iv_icon);
        // Only the file name differs by index: "shareToday" for 0 and "saleWeek" for 1.
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.media.example/jzhomeland_resource/appimage/makeMoney/icon-%s.png", mIndex == 0 ? "shareToday" : "saleWeek")).into(iconView);

        // mHead1–mHead3 are the containers whose visibility and offset change, the mIvHeadPhoto
        // views inside them receive the images, and mHead4 is placed after the last shown avatar.
        mHead4 = $(R.id.iv_head_photo_4);
        mHead3 = $(R.id.ll_head_photo_3);
        mHead2 = $(R.id.ll_head_photo_2);
        mHead1 = $(R.id.ll_head_photo_1);
        mIvHeadPhoto1 = $(R.id.iv_head_photo_1);
        mIvHeadPhoto2 = $(R.id.iv_head_photo_2);
        mIvHeadPhoto3 = $(R.id.iv_head_photo_3);
        mTvHumanSize = $(R.id.tv_human_size);

        mHolderRootView.setOnClickListener(v -> {
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                Map<String, Object> params = new HashMap<>(1);
                // The rank type is reversed relative to mIndex: index 0 sends 2 and index 1 sends
                // 1.
                params.put("type", mIndex == 0 ? 2 : 1); //1销冠榜  2分享榜
                rnService.requestOpenPage("MakeMoneyRankPage", "", params);
            }
        });
    }

    @Override
    public void refreshView() {
        // data must already be set, since it is read here without a null check.
        List<String> headImgList = null;
        if (mIndex == 0) {
            headImgList = data.shareUserImgList;
        } else {
            headImgList = data.distributionUserImgList;
        }

        // With no images, the three avatar slots are hidden and the fourth view moves to the left
        // edge; the count line at the end still runs and replaces the "0人" text.
        if ( headImgList == null || headImgList.size() == 0) {
            mHead1.setVisibility(View.GONE);
            mHead2.setVisibility(View.GONE);
            mHead3.setVisibility(View.GONE);
            mTvHumanSize.setText("0人");
            RelativeLayout.LayoutParams head4Params = (RelativeLayout.LayoutParams) mHead4.getLayoutParams();
            head4Params.leftMargin = 0;
            mHead4.setLayoutParams(head4Params);
        } else {
            int size = headImgList.size();
            // The second and third slots are hidden first, so a shorter list keeps none of the
            // last data's avatars; the loop shows the slots it fills.
            mHead2.setVisibility(View.GONE);
            mHead3.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                View head = null;
                ImageView view = null;
                // Only the first three images are shown, however long the list is.
                if (i > 2) {
                    break;
                } else if (i == 0) {
                    head = mHead1;
                    view = mIvHeadPhoto1;
                } else if (i == 1) {
                    head = mHead2;
                    view = mIvHeadPhoto2;
                } else if (i == 2) {
                    head = mHead3;
                    view = mIvHeadPhoto3;
                }
                if (head != null) {
                    head.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
                    // Each avatar is shifted i × 1.6 × getDip10 so they overlap, e.g. with
                    // getDip10 = 30 the offsets are 0, 48 and 96.
                    headParams.leftMargin = (int)(UIUtils.getDip10() * 1.6 * i);
                    head.setLayoutParams(headParams);

                    Glide.with(UIUtils.getContext()).load(headImgList.get(i)).into(view);
                }
            }

            RelativeLayout.LayoutParams head4Params = (RelativeLayout.LayoutParams) mHead4.getLayoutParams();
            // The fourth view sits min(size, 3) steps in, e.g. 2 images → 2 × 1.6 × getDip10, and
            // 5 images → 3 steps.
            head4Params.leftMargin = (int)(UIUtils.getDip10() * 1.6 * (size >= 3 ? 3 : size));
            mHead4.setLayoutParams(head4Params);
        }
        // The count comes from the index's own count field and is shown regardless of how many
        // images were listed.
        mTvHumanSize.setText((mIndex == 0 ? data.shareUserCount : data.distributionUserCount) + "人");
    }

    /**
     * Same query as MakeMoneyShareSaleHolder.refreshData, so one item can be reloaded by itself;
     * on success it sets the whole response object, and this item reads only its own fields.
     */
    public void refreshData() {
        try {
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryMakeMoneyShareSale()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<MakeMoneyShareSaleData>>(){
                        @Override
                        public void onSuccess(NetBaseResponse<MakeMoneyShareSaleData> response) {
                            if (response != null && response.data != null) {
                                setData(response.data);
                            }
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }
}
