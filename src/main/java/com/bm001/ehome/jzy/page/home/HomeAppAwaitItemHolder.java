/*
 * Binds one app cell in the four-column grid, showing an icon loaded with Glide and the app name.
 * Tapping opens the app through AppJumpHelper only when its state is 1 and its path is non-empty;
 * any other tap does nothing.
 */
package com.bm001.ehome.jzy.page.home;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;
import com.bumptech.glide.Glide;

public class HomeAppAwaitItemHolder extends RecyclerBaseViewHolder<JZHomelandHomeAppItem>
{
    private ImageView mIvIconImage;
    protected TextView mTvAppName;

    public HomeAppAwaitItemHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.holder_home_app_await_item;
    }

    @Override
    protected void initViewConfig()
    {
        mIvIconImage = $(R.id.iv_icon_image);
        mTvAppName = $(R.id.tv_app_name);

        mHolderRootView.setOnClickListener(v ->
        {
            // The null check on state must come first, because comparing a null boxed state to 1
            // would unbox it and throw.
            if (data.state != null && data.state == 1 && !TextUtils.isEmpty(data.path))
            {
                AppJumpHelper.openApp(data);
            }
        });
    }

    @Override
    protected void showView()
    {
        Glide.with(UIUtils.getContext()).load(data.iconImage).into(mIvIconImage);
        mTvAppName.setText(data.name);
    }

    @Override
    protected boolean preventRefreshView()
    {
        return true;
    }
}
