/*
 * Binds one app group as a header card over a three-column grid of HomeAppItemHolder cells.
 * initViewConfig loads the header background and builds the adapter around mAppItems once, and
 * showView fills the header and refills mAppItems from data.appList. showHomeAppIconInfo can be
 * called later to attach annotation icons to the bound items and redraw the grid. It therefore
 * needs showView to have set data first.
 */
package com.bm001.ehome.jzy.page.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.HomeAppAnnotation;
import com.bm001.ehome.jzy.bean.HomeAppGroup;
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeAppHolder extends RecyclerBaseViewHolder<HomeAppGroup>
{
    private TextView mTvGroupName;
    private ImageView mIvGroupIcon;
    private TextView mTvGroupDesc;
    private List<JZHomelandHomeAppItem> mAppItems;
    private RecyclerViewAdapter mAdapter;

    public HomeAppHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.holder_home_app;
    }

    @Override
    protected void initViewConfig()
    {
        ImageView ivGroupBg = findViewById(R.id.iv_group_bg);
        // The background address is built only from fixed arguments and not from the bound group,
        // so it is loaded once when the view is created rather than on every bind.
        Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectName("https://oss.vendor.example/aunt/project/index/", "home_title_bg")).into(ivGroupBg);
        mIvGroupIcon = findViewById(R.id.iv_group_icon);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mTvGroupDesc = findViewById(R.id.tv_group_desc);
        RecyclerView rvAppList = findViewById(R.id.rv_app_list);
        rvAppList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 3));
        mAppItems = new ArrayList<>(5);
        mAdapter = new RecyclerViewAdapter(mAppItems, false, null, 0, null)
        {
            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder holder)
            {
                return null;
            }

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent)
            {
                BaseViewHolder<JZHomelandHomeAppItem> viewHolder = new HomeAppItemHolder(parent);
                viewHolder.setListViewHolder(null);

                return viewHolder.getViewHolder();
            }
        };
        rvAppList.setAdapter(mAdapter);
    }

    @Override
    protected void showView()
    {
        mTvGroupName.setText(data.name);
        // The icon takes priority over the slogan, so a group with both shows only the icon.
        // INVISIBLE rather than GONE keeps the header's layout space. Each branch sets both views,
        // because a recycled holder may still show the previous group's state.
        if (!TextUtils.isEmpty(data.iconImage))
        {
            mIvGroupIcon.setVisibility(View.VISIBLE);
            mTvGroupDesc.setVisibility(View.INVISIBLE);
            Glide.with(UIUtils.getContext()).load(data.iconImage).into(mIvGroupIcon);
        }
        else if (!TextUtils.isEmpty(data.slogan))
        {
            mIvGroupIcon.setVisibility(View.INVISIBLE);
            mTvGroupDesc.setVisibility(View.VISIBLE);
            mTvGroupDesc.setText(data.slogan);
        }
        else
        {
            mIvGroupIcon.setVisibility(View.INVISIBLE);
            mTvGroupDesc.setVisibility(View.INVISIBLE);
        }

        // mAppItems holds the same item objects as data.appList. Annotation icons that
        // showHomeAppIconInfo later writes onto those items therefore show up in the grid.
        mAppItems.clear();
        mAppItems.addAll(data.appList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * For each app, copies the icon of the first annotation whose appId, turned into an int
     * string, equals the app's id. For example, appId 12 becomes "12" and matches an item with id
     * "12". Apps with no match keep whatever annotationIconImage they already had.
     */
    public void showHomeAppIconInfo(List<HomeAppAnnotation> appAnnotationList)
    {
        for (JZHomelandHomeAppItem item : data.appList)
        {
            for (HomeAppAnnotation homeAppAnnotation : appAnnotationList)
            {
                if (homeAppAnnotation.appId != null && !TextUtils.isEmpty(item.id) && String.valueOf(homeAppAnnotation.appId.intValue()).equals(item.id))
                {
                    item.annotationIconImage = homeAppAnnotation.iconImage;
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean preventRefreshView()
    {
        return true;
    }
}
