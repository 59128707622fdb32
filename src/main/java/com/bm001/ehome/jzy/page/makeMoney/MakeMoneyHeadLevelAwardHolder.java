/*
 * Shows the rewards of one level: refreshView starts on the user's current level and showLevel
 * switches to any card index chosen in the banner. The header gets a white rounded background, and
 * the look-award row opens the MakeMoneyIntroPage screen through RNService.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.DrawableUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadCardAwardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.bumptech.glide.Glide;

public class MakeMoneyHeadLevelAwardHolder extends BaseViewHolder<MakeMoneyHeadInfo> {

    private TextView mTvLevelName;
    private TextView mTvTag1;
    private TextView mTvValue1;
    private TextView mTvTag2;
    private TextView mTvValue2;
    private ImageView mIvIcon1;
    private ImageView mIvIcon2;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_head_level_award;
    }

    @Override
    protected void initViewConfig() {
        //设置圆角矩形

        LinearLayout head = findViewById(R.id.ll_head);
        float rSize = UIUtils.getDip10() * 0.8f;
        // Only the first four corner-radius values are 0.8 of dip10; the last four are zero.
        head.setBackground(DrawableUtil.getDrawable(Color.WHITE, new float[]{rSize, rSize, rSize, rSize, 0, 0, 0, 0}));
        this.mTvLevelName = $(R.id.tv_level_name);
        this.mTvValue1 = $(R.id.tv_value_1);
        this.mTvValue2 = $(R.id.tv_value_2);
        this.mTvTag1 = $(R.id.tv_tag_1);
        this.mTvTag2 = $(R.id.tv_tag_2);
        this.mIvIcon1 = $(R.id.iv_icon_1);
        this.mIvIcon2 = $(R.id.iv_icon_2);
        $(R.id.ll_look_award).setOnClickListener(v -> RNService.open("MakeMoneyIntroPage", "规则说明"));
    }

    @Override
    public void refreshView() {
        // Level is one-based and the list index zero-based, so level 1 shows entry 0; a null
        // level falls back to entry 0.
        showLevel(data.level == null ? 0 : data.level - 1);
    }

    public void showLevel(int index) {
        // Indexes past the end of the list are ignored, and negative ones are clamped to the first
        // card.
        if (data.levelCfgList == null || index >= data.levelCfgList.size()) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        MakeMoneyHeadCardInfo currentCard = data.levelCfgList.get(index);
        // The title uses the card's own level number, e.g. M2 for a card with level 2.
        mTvLevelName.setText(String.format("M%d等级奖励", currentCard.level));
        // Both slots are emptied first, so a level with fewer awards keeps none of the last level's.
        for (TextView textView : new TextView[]{mTvValue1, mTvTag1, mTvValue2, mTvTag2}) {
            textView.setText("");
        }
        Glide.with(UIUtils.getContext()).clear(mIvIcon1);
        Glide.with(UIUtils.getContext()).clear(mIvIcon2);

        for (int i = 0; i < currentCard.awardList.size(); i++) {
            MakeMoneyHeadCardAwardInfo awardInfo = currentCard.awardList.get(i);
            // Entry 0 fills the first slot and every later entry writes the second, so with three
            // awards the second slot ends on the third.
            if (i == 0) {
                mTvValue1.setText(awardInfo.data);
                mTvTag1.setText(awardInfo.tag);
                Glide.with(UIUtils.getContext()).load(awardInfo.icon).into(mIvIcon1);
            } else {
                mTvValue2.setText(awardInfo.data);
                mTvTag2.setText(awardInfo.tag);
                Glide.with(UIUtils.getContext()).load(awardInfo.icon).into(mIvIcon2);
            }
        }
    }
}
