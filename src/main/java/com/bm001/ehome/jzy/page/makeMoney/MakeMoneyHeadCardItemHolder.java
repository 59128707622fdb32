/*
 * Draws one level card in the banner from its MakeMoneyHeadCardInfo, judged against the shared
 * MakeMoneyHeadInfo and the card index set by MakeMoneyHeadCardHolder. Index level-1 is the
 * current card; cards from there upward show a lock overlay and upgrade hint, with a progress bar
 * only on the current one, while lower cards show when the level was reached. Text, bar and button
 * colours all come from the card's colour string, and the button posts to the open-up-task-popup
 * event.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.event.EventPoolService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.bumptech.glide.Glide;
import com.yxf.eventlivedata.EventLiveData;

import java.util.Date;

/**
 * 功能描述:赚钱首页卡片详情
 */
public class MakeMoneyHeadCardItemHolder extends BaseHolder<MakeMoneyHeadCardInfo> {
    private ImageView mIvLevelContainerBg;
    private ImageView mIvLockBg;
    private TextView mTvLockHint;
    private ImageView mIvLevelImage;
    private TextView mTvCardName;
    private TextView mTvCardDesc;
    private TextView mTvUpLevelHint;
    private SuperTextView mTvUpLevelBtn;

    private LinearLayout mLlLevelProgressContainer;
    private SuperTextView mTvLevelProgress;
    private TextView mTvNextLevel;
    private TextView mTvCurrentLevel;

    public MakeMoneyHeadInfo mMakeMoneyHeadInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_head_card_item;
    }

    @Override
    protected void initViewConfig() {
        this.mIvLevelContainerBg = $(R.id.iv_level_container_bg);
        // Same 335:168 ratio as the banner height in MakeMoneyHeadCardHolder, so the background
        // fills each page.
        int height = (int) ((UIUtils.getScreenWidth() - UIUtils.getDip10() * 4) * 168f / 335f);
        ViewGroup.LayoutParams layoutParams = mIvLevelContainerBg.getLayoutParams();
        layoutParams.height = height;
        mIvLevelContainerBg.setLayoutParams(layoutParams);

        this.mIvLockBg = $(R.id.iv_lock_bg);
        this.mTvLockHint = $(R.id.tv_lock_hint);
        this.mIvLevelImage = $(R.id.iv_level_image);
        this.mTvCardName = $(R.id.tv_card_name);
        this.mTvCardDesc = $(R.id.tv_card_desc);
        this.mTvUpLevelHint = $(R.id.tv_up_level_hint);
        this.mTvUpLevelBtn = $(R.id.stv_up_level);

        this.mLlLevelProgressContainer = $(R.id.ll_level_proress_container);
        this.mTvLevelProgress = $(R.id.stv_up_level_progress);
        this.mTvCurrentLevel = $(R.id.tv_current_level);
        this.mTvNextLevel = $(R.id.tv_next_level);
    }

    @Override
    public void refreshView() {
        // Without the shared head info no comparison with the current level is possible, so the
        // card stays unbound.
        if (mMakeMoneyHeadInfo == null) {
            return;
        }

        //当前等级
        // A null level counts as the first card, as in the level progress holder.
        int currentIndex = mMakeMoneyHeadInfo.level == null ? 0 : mMakeMoneyHeadInfo.level - 1;
        boolean isCurrent = (mIndex == currentIndex);

        //设置背景
        Glide.with(UIUtils.getContext()).load(data.bgImage).into(mIvLevelContainerBg);

        // Level is one-based and the index zero-based; with level 3, indexes 0 and 1 hide the
        // overlay, index 2 shows the current label, and index 3 upward show unlocked or pending by
        // unlockFlag.
        if (currentIndex <= mIndex) {
            mIvLockBg.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(data.btnImage).into(mIvLockBg);
            mTvLockHint.setVisibility(View.VISIBLE);
            String text = isCurrent ? "当前" :
                    ((data.unlockFlag != null && data.unlockFlag == 1) ? "已解锁" : "待解锁");
            mTvLockHint.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            mIvLockBg.setVisibility(View.INVISIBLE);
            mTvLockHint.setVisibility(View.INVISIBLE);
        }

        Glide.with(UIUtils.getContext()).load(data.icon).into(mIvLevelImage);
        int textColor = Color.WHITE;
        // A null or malformed colour string throws here and leaves white as the fallback for all
        // tinted views.
        try {
            textColor = Color.parseColor(data.color);
        } catch (Exception e) {
        }

        mTvCardName.setTextColor(textColor);
        mTvCardName.setText(data.title);

        mTvCardDesc.setTextColor(textColor);
        mTvCardDesc.setText(data.subTitle);

        // The upgrade branch also needs a next level; without nextLevel even the current and
        // higher cards fall to the achieved-date text.
        if (mIndex >= currentIndex && mMakeMoneyHeadInfo.nextLevel != null) {
            //没有解锁，都是展示个升级
            if (isCurrent) {//当前等级，展示升级进度
                mLlLevelProgressContainer.setVisibility(View.VISIBLE);
                mTvUpLevelHint.setText(mMakeMoneyHeadInfo.levelDistanceText);

                //设置进度
                mLlLevelProgressContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams layoutParams = mLlLevelProgressContainer.getLayoutParams();
                        // The bar is sized in a global-layout callback that waits until the
                        // container's layout width is positive, then removes itself; width 600
                        // with progress 40 gives a 240 px bar.
                        if (layoutParams.width > 0) {
                            mLlLevelProgressContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ViewGroup.LayoutParams layoutParams2 = mTvLevelProgress.getLayoutParams();
                            layoutParams2.width = (int) (layoutParams.width * (mMakeMoneyHeadInfo.levelDistanceProgress / 100f));
                            mTvLevelProgress.setLayoutParams(layoutParams2);
                        }
                    }
                });
                mTvLevelProgress.setSolid(textColor);
                mTvCurrentLevel.setTextColor(textColor);
                // Labels at the ends of the bar show the current and next level with an M prefix.
                mTvCurrentLevel.setText("M" + mMakeMoneyHeadInfo.level);
                mTvNextLevel.setTextColor(textColor);
                mTvNextLevel.setText("M" + mMakeMoneyHeadInfo.nextLevel);

            } else {
                mTvUpLevelHint.setText(mMakeMoneyHeadInfo.levelDistanceText);
                mLlLevelProgressContainer.setVisibility(View.GONE);
            }
        } else {
            // A missing unlockTime leaves the date blank in the sentence rather than failing.
            mTvUpLevelHint.setText(String.format("已于%s达成该等级", data.unlockTime != null ? DateUtil.DATE_FORMATER_DAY.format(new Date(data.unlockTime)) : ""));
            mLlLevelProgressContainer.setVisibility(View.GONE);
        }

        mTvUpLevelHint.setTextColor(textColor);

        mTvUpLevelBtn.setSolid(textColor);
        // The click only publishes true on the shared event, and nothing is sent if the event pool
        // or the event is missing.
        mTvUpLevelBtn.setOnClickListener(v -> {
            EventPoolService eventPoolService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.EVENT_POOL);
            if (null != eventPoolService) {
                EventLiveData<Boolean> eventLiveData = (EventLiveData) eventPoolService.getEvent("jzHomeland_event_make_money_open_up_task_popup");
                if (null != eventLiveData) {
                    eventLiveData.setValue(true);
                }
            }

        });
    }
}
