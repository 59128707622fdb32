/*
 * Binds one MakeMoneyGoodsInfo to a cell in the goods grid. It loads the product picture and the
 * button background with Glide and fills in the name, sold count, price and award text. It also
 * wires two taps that open pages through RNService. Both taps do nothing while
 * AuntCardInfo.existCard() is true, and both set the "MakeMoneyFragmentGoods" flag on
 * BusDataOperationHandler before leaving the screen. The click lambdas read the holder's data
 * field when the tap happens, so they act on whatever item showView last bound.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyGoodsInfo;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class MakeMoneyProductGoodsItemHolder extends RecyclerBaseViewHolder<MakeMoneyGoodsInfo> {

    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvNumber;
    private TextView mTvPrict;

    private ImageView mIvBtnBg;
    private TextView mTvBtnName;

    public MakeMoneyProductGoodsItemHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_product_goods_item;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = $(R.id.iv_image);
        mTvTitle = $(R.id.tv_title);
        mTvNumber = $(R.id.tv_number);
        mTvPrict = $(R.id.tv_price);

        mIvBtnBg = $(R.id.iv_btn_bg);
        mTvBtnName = $(R.id.tv_btn_name);

        // The share button opens the poster page for the bound prodId; if the RN service is not
        // registered, nothing happens and the flag is not set either.
        $(R.id.rl_share_btn).setOnClickListener(v -> {
            if (AuntCardInfo.existCard()) {
                return;
            }
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                BusDataOperationHandler.getInstance().addDataModifgFlag("MakeMoneyFragmentGoods");
                Map<String, Object> params = new HashMap<>(1);
                params.put("prodId", data.prodId);
                rnService.requestOpenPage("MakeMoneyOrderPosterPage", "详情", params);
            }
        });

        // A tap on the whole cell opens the page named by data.path, passing the product id under
        // "id"; an empty or null path makes the tap do nothing.
        mHolderRootView.setOnClickListener(v -> {
            if (AuntCardInfo.existCard()) {
                return;
            }
            if (!TextUtils.isEmpty(data.path)) {
                BusDataOperationHandler.getInstance().addDataModifgFlag("MakeMoneyFragmentGoods");
                Map<String, Object> params = new HashMap<>(1);
                params.put("id", data.prodId);
                RNService.open(data.path, "详情", params);
            }
        });
    }

    @Override
    protected void showView() {
        Glide.with(UIUtils.getContext()).load(data.pic).into(mIvImage);
        mTvTitle.setText(data.prodName);

        // When soldNum is null the count text is left as it was.
        if (data.soldNum != null) {
            // Counts from 10000 up are shown in units of 万 with one decimal, e.g. 12345 →
            // 12345/10000f = 1.2345 → "1.2" → "已售1.2万", and 10000 → "1.0".
            if (data.soldNum > 9999) {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String soldNumF = decimalFormat.format(data.soldNum/10000f);
                mTvNumber.setText(String.format("已售%s万", soldNumF));
            } else {
                // Below 10000 the whole number is shown, e.g. 532 → "已售532".
                mTvNumber.setText(String.format("已售%d", data.soldNum));
            }
        }
        if (data.price != null) {
            // Every ".00" is stripped from the formatted amount, so a result of "25.00" becomes
            // "25" while "25.50" stays as it is.
            String price = StringUtil.formatMoney(data.price.floatValue());
            price = price.replace(".00", "");
            mTvPrict.setText(price);

        }

        Glide.with(UIUtils.getContext()).load("https://oss.media.example/jzhomeland_resource/appimage/makeMoney/make_money_product_btn_bg_3x.png").into(mIvBtnBg);
        mTvBtnName.setText(data.awardDesc);

        // Even positions are the left column of the two-column grid set up in
        // MakeMoneyProductHolder; they get a right padding of 0.75 × getDip10 as the gap between
        // columns, and odd positions no right padding.
        if (mIndex == 0 || mIndex % 2 == 0) {
            mHolderRootView.setPadding(0, 0, (int)(UIUtils.getDip10() * 0.75), 0);
        } else {
            mHolderRootView.setPadding(0, 0, 0, mHolderRootView.getPaddingBottom());
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
