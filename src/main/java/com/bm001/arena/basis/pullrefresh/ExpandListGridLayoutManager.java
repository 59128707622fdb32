/*
 * Grid layout manager that reports it cannot scroll vertically, so vertical drags are left to the
 * scrollable parent around it.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 嵌在可滚动页面里的网格：自己不滚动，高度随全部条目展开
 */
public class ExpandListGridLayoutManager extends GridLayoutManager {

    public ExpandListGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
