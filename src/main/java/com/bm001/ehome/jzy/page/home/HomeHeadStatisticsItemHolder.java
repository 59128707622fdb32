/*
 * Binds one AuntCardLabel to a statistics row in a recycler list. initViewConfig looks up the
 * number, name and icon views by id in the row layout, and showView fills them from the label's
 * value, key and iconImage, loading the icon with Glide only when iconImage is non-empty.
 */
package com.bm001.ehome.jzy.page.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardLabel;
import com.bumptech.glide.Glide;

public class HomeHeadStatisticsItemHolder extends RecyclerBaseViewHolder<AuntCardLabel> {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvNumber;

    public HomeHeadStatisticsItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_head_statistics_item;
    }

    @Override
    protected void initViewConfig() {
        mTvNumber = $(R.id.tv_number);
        mIvIcon = $(R.id.iv_icon);
        mTvName = $(R.id.tv_name);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    @Override
    protected void showView() {
        mTvNumber.setText(data.value);
        mTvName.setText(data.key);
        // TextUtils.isEmpty treats both null and "" as empty. Visibility is set in both branches
        // so that a reused holder which showed an icon hides it again for a label without one.
        if (!TextUtils.isEmpty(data.iconImage)) {
            mIvIcon.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(data.iconImage).into(mIvIcon);
        } else {
            mIvIcon.setVisibility(View.GONE);
        }
    }
}
