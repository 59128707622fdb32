/*
 * Binds one advertising record to a card. refreshView loads the image URL with centre-crop and
 * rounded corners. The click listener is set once in initViewConfig and reads the currently bound
 * data at tap time, so rebinding needs no new listener.
 */
package com.bm001.arena.na.app.base.holder.adv;

import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 轮播中的一条广告：圆角图片，点击时打开应用内页面（linkType 为 "1"）
 */
public class AdvertisingItemHolder extends BaseHolder<AdvertisingData> {
    /**
     * 图片圆角
     */
    public int mRadius = (int) (UIUtils.getDip10() * 0.8f);
    private ImageView mIvImage;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_advertising_item;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = $(R.id.iv_image);
        mHolderRootView.setOnClickListener(v -> {
            // Any other link type does nothing on tap.
            if ("1".equals(data.linkType)) {
                RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                // If no RN service is registered, the tap is ignored.
                if (rnService != null) {
                    // linkUrl must be a JSON object with a route key. For example,
                    // {"route":"home"} asks the RN service to open "home".
                    rnService.requestOpenPage(JSON.parseObject(data.linkUrl).getString("route"));
                }
            }
        });
    }

    @Override
    public void refreshView() {
        Glide.with(UIUtils.getContext()).load(data.imageUrl)
                .transform(new CenterCrop(), new RoundedCorners(mRadius))
                .into(mIvImage);
    }
}
