/*
 * Binds one app group as a name label over a four-column grid of HomeAppAwaitItemHolder cells.
 * initViewConfig builds the grid and its adapter around mAppItems once. showView then refills that
 * same list from data.appList and tells the adapter to redraw, so initViewConfig has to run before
 * showView.
 */
package com.bm001.ehome.jzy.page.home;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.HomeAppGroup;
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;

import java.util.ArrayList;
import java.util.List;

public class HomeAppAwaitHolder extends RecyclerBaseViewHolder<HomeAppGroup>
{
    private TextView mTvGroupName;
    private ImageView mIvGroupIcon;
    private TextView mTvGroupDesc;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<JZHomelandHomeAppItem> mAppItems;
    private RecyclerViewAdapter mAdapter;

    public HomeAppAwaitHolder(ViewGroup parent)
    {
        super(parent);
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.holder_home_app_await;
    }

    @Override
    protected void initViewConfig()
    {
        mTvGroupName = findViewById(R.id.tv_group_name);
        RecyclerView rvAppList = findViewById(R.id.rv_app_list);
        rvAppList.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), 4));
        mAppItems = new ArrayList<>(4);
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
                BaseViewHolder<JZHomelandHomeAppItem> viewHolder = new HomeAppAwaitItemHolder(parent);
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

        // Clearing first drops the previous group's apps when this holder is rebound. data.appList
        // must be non-null, because addAll throws on a null collection.
        mAppItems.clear();
        mAppItems.addAll(data.appList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean preventRefreshView()
    {
        return true;
    }
}
