/*
 * Builds a complete paged list in code: a SpringView wraps a vertical RecyclerView whose adapter
 * reads mData directly. Three things trigger loadPage: the pull-down header, the pull-up footer
 * and scrolling to the bottom. Each page is fetched on the short thread pool. It is then merged on
 * the main thread, where the list and the paging flags are updated.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：创建后加载第 1 页；下拉刷新重新加载第 1 页，滚到底部（或上拉）加载下一页，
 * 某页返回空列表后不再加载。每页的数据由 doLoadMoreTask 在后台线程取得
 *
 * @param <T> 条目数据类型
 */
public abstract class LinerListHolder<T> {
    private final SpringView mSpringView;
    private final RecyclerView mRecyclerView;
    /**
     * This list is handed to the adapter by reference, so any change to it shows only after
     * notifyDataSetChanged.
     */
    private final List<T> mData = new ArrayList<>();
    private final RecyclerViewAdapter<T> mAdapter;
    /**
     * 已加载到的页码，从 1 开始
     */
    private int mPageNum;
    private boolean mLoading;
    private boolean mHasMore = true;

    public LinerListHolder() {
        mSpringView = new SpringView(UIUtils.getContext());
        mRecyclerView = new RecyclerView(UIUtils.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(UIUtils.getContext()));
        mRecyclerView.setBackgroundColor(getListBGColor());
        int spacing = getSpacing();
        // Top padding equal to the spacing, plus the decoration's gap under every item including
        // the last, gives the same gap above and below each row. clipToPadding false lets rows
        // scroll through the padding.
        mRecyclerView.setPadding(0, spacing, 0, 0);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(UIUtils.getContext(), RecyclerView.VERTICAL, getListBGColor(), spacing, 0, true));
        // No custom item is configured, so rows come only from getItemViewHolder, and each one
        // gets a fresh holder from getListItemHolder.
        mAdapter = new RecyclerViewAdapter<T>(mData, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                return getListItemHolder(parent).getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Triggers only while scrolling downward once the list cannot move any further
                // down. loadPage itself drops the call while a page is loading or when no pages
                // remain.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadPage(mPageNum + 1);
                }
            }
        });
        mSpringView.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(UIUtils.getContext()));
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadmore() {
                loadPage(mPageNum + 1);
            }
        });
        loadPage(1);
    }

    protected abstract BaseViewHolder getListItemHolder(ViewGroup viewParent);

    /**
     * 条目间距
     */
    protected int getSpacing() {
        return 0;
    }

    /**
     * @param pageNum 页码，从 1 开始
     * @return 这一页的数据，在后台线程调用
     */
    protected abstract List doLoadMoreTask(int pageNum);

    protected int getListBGColor() {
        return 0;
    }

    public View getRootView() {
        return mSpringView;
    }

    /**
     * 重新加载第 1 页
     *
     * @param clearList   是否先清空当前列表
     * @param scrollToTop 是否滚回顶部
     */
    public void autoRefreshList(boolean clearList, boolean scrollToTop) {
        if (clearList) {
            mData.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (scrollToTop) {
            mRecyclerView.scrollToPosition(0);
        }
        loadPage(1);
    }

    @SuppressWarnings("unchecked")
    private void loadPage(int pageNum) {
        // 同一时间只加载一页；没有更多数据时只允许刷新第 1 页
        if (mLoading || (pageNum > 1 && !mHasMore)) {
            // The spring view is still reset here, so a header or footer the user pulled into its
            // loading state does not stay stuck there.
            mSpringView.onFinishFreshAndLoad(true);
            return;
        }
        mLoading = true;
        // doLoadMoreTask runs off the main thread. The list, the flags and the adapter are updated
        // only inside runInMainThread, which keeps those changes on the UI thread.
        ThreadManager.getShortPool().execute(() -> {
            List<T> page = doLoadMoreTask(pageNum);
            UIUtils.runInMainThread(() -> {
                mLoading = false;
                mSpringView.onFinishFreshAndLoad(true);
                // Page 1 replaces the list and later pages append to it. Example: with pages of 20
                // rows the list holds 20, then 40 after page 2. An empty page 3 leaves 40 and sets
                // mHasMore to false, so further pages are refused until page 1 is loaded again.
                if (pageNum == 1) {
                    mData.clear();
                }
                mData.addAll(page);
                mPageNum = pageNum;
                mHasMore = !page.isEmpty();
                mAdapter.notifyDataSetChanged();
            });
        });
    }
}
