/*
 * Renders one starter-task row inside UpTaskPopup. showView writes three things: the task name,
 * with a finished/max cycle count when progress exists; the reward as a plus-prefixed coin amount;
 * and a button whose text and fill colour follow the task state. Tapping the button closes the
 * popup that created this holder, then opens the task's page through RNService. The popup assigns
 * mUpTaskPopup right after construction, and the holder reads it only at click time.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.text.SuperTextView;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyUpTaskData;
import com.bumptech.glide.Glide;

/**
 * 上手任务条目控件
 */
public class UpTaskItemHolder extends RecyclerBaseViewHolder<MakeMoneyUpTaskData> {
    private TextView mTvMoney;
    private TextView mTvName;
    private SuperTextView mStvGoto;
    /**
     * Null unless the creating code assigns it; a null value only skips the dismiss step on click.
     */
    public UpTaskPopup mUpTaskPopup;

    public UpTaskItemHolder(ViewGroup viewParent) {
        super(viewParent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_up_task_item;
    }

    @Override
    protected void initViewConfig() {
        mTvMoney = $(R.id.tv_money);
        mTvName = $(R.id.tv_name);
        ImageView ivTaskIcon = $(R.id.iv_task_icon);
        // Both icons are fixed remote images loaded once when the view is set up, not each time an
        // item is bound.
        Glide.with(UIUtils.getContext())
                .load("https://oss.bm001.com/aunt/quancheng/goldExchange/task-img.png").into(ivTaskIcon);
        ImageView ivMoneyIcon = $(R.id.iv_money_icon);
        Glide.with(UIUtils.getContext())
                .load("https://oss.bm001.com/aunt/quancheng/goldExchange/start-icon.png").into(ivMoneyIcon);
        mStvGoto = $(R.id.stv_goto);
        mStvGoto.setOnClickListener(v -> {
            // The click does nothing while AuntCardInfo.existCard() is true, and also when no item
            // is bound or the item has no taskUrl.
            if (AuntCardInfo.existCard()) {
                return;
            }
            if (data == null || TextUtils.isEmpty(data.taskUrl)) {
                return;
            }
            // The popup is dismissed first so the bottom sheet is not left over the page that
            // opens next.
            if (mUpTaskPopup != null) {
                mUpTaskPopup.dismiss();
            }
            RNService.open(data.taskUrl, "");
        });
    }

    @Override
    protected void showView() {
        // Example: name "Sign in" with finishCycleNum 1 and maxCycleNum 3 shows "Sign in (1/3)";
        // with no progress or no max, only the name is shown.
        if (data.coinProgress != null && data.coinProgress.maxCycleNum != null) {
            mTvName.setText(String.format("%s (%d/%d)", data.name, data.coinProgress.finishCycleNum,
                    data.coinProgress.maxCycleNum));
        } else {
            mTvName.setText(data.name);
        }

        // Without a reward value, the money text is emptied.
        if (data.coinProgress != null && data.coinProgress.rewardCoinNum != null) {
            mTvMoney.setText("+" + data.coinProgress.rewardCoinNum);
        } else {
            mTvMoney.setText("");
        }

        // Only state 0 counts as open and shows 去完成 on the theme colour; any other state, or no
        // progress object at all, shows 已完成 on grey.
        mStvGoto.setText(data.coinProgress != null && data.coinProgress.state == 0 ? "去完成" : "已完成");
        mStvGoto.setSolid(data.coinProgress != null && data.coinProgress.state == 0
                ? ConfigConstant.getInstance().mMainThemeColorValue : UIUtils.getColor(R.color.color_dcdcdc));

    }

    @Override
    protected boolean preventRefreshView() {
        return true;
    }
}
