/*
 * Shows one mall product card. initViewConfig sizes the image once from the screen width, strikes
 * through the list price, and makes the whole card open the detail page with the item's product id.
 * showView then loads the scaled image and fills in the name and prices for the bound item. The
 * detail page opens through the RN service, and the click is ignored if that service is not
 * registered.
 */
package com.bm001.ehome.jzy.page.mall;

import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.util.OBSUtil;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MallProductInfo;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城商品条目控件
 */
public class MallListItemHolder extends RecyclerBaseViewHolder<MallProductInfo> {
    private ImageView mIvProductImage;
    /**
     * Computed once in initViewConfig and reused in showView to request an image of matching size.
     */
    private int mImageWidth;
    private TextView mTvProductName;
    private TextView mTvProductPrice;
    private TextView mTvProductLinePrice;
    private TextView mTvBuyBtn;

    public MallListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mall_list_item;
    }

    @Override
    protected void initViewConfig() {
        mIvProductImage = $(R.id.iv_image);
        mTvProductName = $(R.id.tv_name);
        mTvProductPrice = $(R.id.tv_price);
        mTvProductLinePrice = $(R.id.tv_line_price);
        // The strike-through marks the market price as the former price. Anti-aliasing is set
        // along with it because setFlags replaces all paint flags.
        mTvProductLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvBuyBtn = $(R.id.tv_buy_btn);

        ViewGroup.LayoutParams lp = mIvProductImage.getLayoutParams();
        // The image spans the screen width minus 2.4 × getDip10(), and its height is 0.56269115 of
        // that width. For example, a 1080px screen with getDip10() of 30 gives 1008 × 567.
        mImageWidth = (int) (UIUtils.getScreenWidth() - (UIUtils.getDip10() * 2.4));
        lp.width = mImageWidth;
        lp.height = (int) (lp.width * 0.56269115f);
        mIvProductImage.setLayoutParams(lp);

        mHolderRootView.setOnClickListener(v -> {
            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                Map<String, Object> params = new HashMap(1);
                // data is read at click time, so the id is that of whichever item is bound at that
                // moment.
                params.put("id", data.productId);
                rnService.requestOpenPage("MallProductDeatil", params);
            }
        });
    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }

    @Override
    protected void showView() {
        Glide.with(UIUtils.getContext()).load(OBSUtil
                        .configImageScaleParam(data.bgPicUrl, mImageWidth, 0 * mImageWidth))
                .into(mIvProductImage);
        mTvProductName.setText(data.name);
        // Prices are stored in hundredths and divided by 100, so minSalePrice 1999 shows ￥
        // followed by the formatted 19.99. A null price shows as 0.
        mTvProductPrice.setText("￥" + StringUtil.formatMoney(data.minSalePrice == null ? 0f : data.minSalePrice/100f));
        mTvProductLinePrice.setText("￥" + StringUtil.formatMoney(data.marketPrice == null ? 0f : data.marketPrice/100f));
    }
}
