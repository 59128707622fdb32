/*
 * Shows the user's level banner, avatar and points total at the top of the make-money page.
 * initViewConfig sizes the banner to the screen once and wires the rules link. refreshView then
 * reads the bound MakeMoneyHeadInfo and the card info held by UserInfoServiceProxyImpl, and picks
 * the banner drawable by name through showLevel.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.util.OBSUtil;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;
import com.bumptech.glide.Glide;

public class MakeMoneyHeadLevelProgressHolder extends BaseViewHolder<MakeMoneyHeadInfo> {

    private ImageView mIvLevel;
    private ImageView mIvHeadPhoto;
    private TextView mTvValue;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_head_level;
    }

    @Override
    protected void initViewConfig() {
        mIvLevel = $(R.id.iv_level);
        // Subtracts three dip10 on each side and keeps a 308:124 ratio; e.g. a 1080 px screen at
        // 30 px per dip10 gives 900 px wide and (int)(900 × 124 / 308) = 362 px high.
        int width = UIUtils.getScreenWidth() - UIUtils.getDip10() * 3 * 2;
        ViewGroup.LayoutParams layoutParams = mIvLevel.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * 124f / 308f);
        mIvLevel.setLayoutParams(layoutParams);
        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvValue = $(R.id.tv_value);
        $(R.id.ll_rule_about).setOnClickListener(v -> RNService.open("MakeMoneyRulePage", "规则说明"));
    }

    @Override
    public void refreshView() {
        // Server levels are treated as 1-based and drawable indexes as 0-based, so level 3 selects
        // index 2; a null level falls back to index 0.
        int index = data.level == null ? 0 : data.level - 1;
        showLevel(index);

        AuntCardInfo auntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo();
        if (auntCardInfo != null) {
            String headImgUrl = auntCardInfo.headImgUrl;
            if (!TextUtils.isEmpty(headImgUrl)) {
                int size = 72 * 2;
                // Requests a 144×144 variant and loads that URL instead of the raw one; with no
                // card info or an empty URL, the previous image stays.
                Glide.with(UIUtils.getContext()).load(OBSUtil.configImageScaleParam(headImgUrl, size, size)).into(mIvHeadPhoto);
            }
        }

        mTvValue.setText("麦粒值 " + data.mallNum);
    }

    public void showLevel(int index) {
        // The drawable is resolved by name at runtime, so a card_level_progress_N resource must
        // exist for every index the server can produce.
        String levelProgressKey = "card_level_progress_" + index;
        int resImageId = UIUtils.getContext().getResources().getIdentifier(levelProgressKey,
                "drawable", UIUtils.getContext().getPackageName());
        mIvLevel.setImageResource(resImageId);
    }
}
