/*
 * Renders one mine-page menu entry as an icon and a name taken from a HomeAppItem, and opens that
 * entry through AppJumpHelper when its row is tapped.
 */
package com.bm001.ehome.jzy.page.mine;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.home.AppJumpHelper;
import com.bumptech.glide.Glide;

public class MineAppItemHolder extends BaseHolder<HomeAppItem> {


    protected ImageView mIvAppIcon;
    /**
     * Set by the owner before data is bound; true gives this row a top gap so the first entry of a
     * group stands apart.
     */
    public boolean mNeedTopPadding;
    protected TextView mTvAppName;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mine_app_item;
    }

    @Override
    protected void initViewConfig() {
        mIvAppIcon = findViewById(R.id.iv_app_icon);
        mTvAppName = findViewById(R.id.tv_app_name);

        // data is read when the tap happens, so the jump uses whichever item was bound last.
        mHolderRootView.setOnClickListener(v -> {
            AppJumpHelper.openApp(data);
        });
    }

    @Override
    public void refreshView() {
        if(mNeedTopPadding){
            // The gap is 1.2 times UIUtils.getDip10(), truncated to int; the else branch resets it
            // so a false flag clears an earlier gap.
            mHolderRootView.setPadding(0,(int)(UIUtils.getDip10()*1.2f),0,0);
        }
        else{
            mHolderRootView.setPadding(0,0,0,0);
        }
        mTvAppName.setText(data.name);
        // With no icon URL the image view keeps whatever it showed before.
        if(!TextUtils.isEmpty(data.iconImage)){
            Glide.with(UIUtils.getContext()).load(data.iconImage).into(mIvAppIcon);
        }
    }
}
