/*
 * Linear layout manager that reports it cannot scroll vertically, so vertical drags go to the
 * scrollable parent around it.
 */
package com.bm001.arena.basis.pullrefresh;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 嵌在可滚动页面里的列表：自己不滚动，高度随全部条目展开
 */
public class ExpandListLinearLayoutManager extends LinearLayoutManager {

    public ExpandListLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
