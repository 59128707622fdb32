/*
 * Adds a RecyclerView item wrapper to a holder. The wrapper uses the holder's root view as its
 * item view and keeps a reference back to the holder, so the adapter can reach the holder when
 * binding.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bm001.arena.basis.holder.BaseHolder;

/**
 * 可放进列表的控件 holder：getViewHolder 给 RecyclerView 用，列表绑定条目时交给 setData
 *
 * @param <T> 数据类型
 */
public abstract class BaseViewHolder<T> extends BaseHolder<T> {
    private ListViewHolder mListViewHolder;

    /**
     * This path inflates with a null parent, so the layout's own root layout params are not
     * applied.
     */
    public BaseViewHolder() {
    }

    public BaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * 列表中的条目，持有它的 holder
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        final BaseViewHolder mHolder;

        public ListViewHolder(@NonNull BaseViewHolder holder) {
            super(holder.getRootView());
            mHolder = holder;
        }
    }

    /**
     * @param listViewHolder 列表条目，为 null 时由 getViewHolder 新建
     */
    public void setListViewHolder(ListViewHolder listViewHolder) {
        mListViewHolder = listViewHolder;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        if (mListViewHolder == null) {
            // The item is created once and then reused, so every later call returns the same
            // ListViewHolder for this holder.
            mListViewHolder = new ListViewHolder(this);
        }
        return mListViewHolder;
    }
}
