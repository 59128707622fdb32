/*
 * Binds one app cell in the three-column grid, showing icon, name, brief and a corner badge image.
 * The badge shows an annotation icon when one is set, and state 2 forces a fixed badge drawable
 * and a grey name. Tapping opens the app through AppJumpHelper only for state 1.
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
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;
import com.bumptech.glide.Glide;

public class HomeAppItemHolder extends RecyclerBaseViewHolder<JZHomelandHomeAppItem>
{
    private ImageView mIvIconImage;
    protected TextView mTvAppName;
    private TextView mTvAppNameDesc;
    private ImageView mIvAppState;

    public HomeAppItemHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.holder_home_app_item;
    }

    @Override
    protected void initViewConfig()
    {
        mIvIconImage = $(R.id.iv_icon_image);
        mIvAppState = $(R.id.iv_app_state);
        mTvAppName = $(R.id.tv_app_name);
        mTvAppNameDesc = $(R.id.tv_app_desc);

        mHolderRootView.setOnClickListener(v ->
        {
            if (data != null && data.state != null && data.state == 1)
            {
                AppJumpHelper.openApp(data);
            }
        });
    }

    @Override
    protected void showView()
    {
        Glide.with(UIUtils.getContext()).load(data.iconImage).into(mIvIconImage);
        // The else branch hides the badge, so a recycled cell does not keep a previous app's
        // annotation.
        if (!TextUtils.isEmpty(data.annotationIconImage))
        {
            mIvAppState.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(data.annotationIconImage).into(mIvAppState);
        }
        else
        {
            mIvAppState.setVisibility(View.INVISIBLE);
        }
        mTvAppName.setText(data.name);
        mTvAppNameDesc.setText(data.brief);

        // This check runs after the annotation step, so for state 2 the badge is made visible even
        // when no annotation was set.
        if (data.state != null && data.state == 2)
        {
            // 未发布
            mIvAppState.setVisibility(View.VISIBLE);
            mIvAppState.setImageResource(R.drawable.home_app_no_pulish);
            mTvAppName.setTextColor(UIUtils.getColor(R.color.font_color_999));
        }
        else
        {
            // Every other state, including null, resets the name to the dark colour. This undoes
            // the grey that a recycled cell may carry over from a state 2 app.
            mTvAppName.setTextColor(UIUtils.getColor(R.color.font_color_222));
        }
    }

    @Override
    protected boolean preventRefreshView()
    {
        return true;
    }
}
