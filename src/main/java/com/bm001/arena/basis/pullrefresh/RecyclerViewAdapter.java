/*
 * Adapter with a single view type: getItemViewHolder creates every row. Binding passes the
 * position and the item to the holder kept inside the returned ListViewHolder.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：条目由 getItemViewHolder 创建，绑定时把位置和数据交给条目的 holder。
 * 列表数据直接引用传入的 List，调用方改动后 notifyDataSetChanged 即可
 *
 * @param <T> 条目数据类型
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> mData;

    /**
     * @param data 列表数据；其余参数留给自定义条目，本工程都传 false、null、0、null，不使用
     */
    public RecyclerViewAdapter(List<T> data, boolean customItem, BaseViewHolder customItemHolder, int customItemPosition, Object customItemData) {
        // The list is stored by reference. Only updateData swaps null for an empty list.
        mData = data;
    }

    protected abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent);

    /**
     * 自定义条目的 holder；本工程没有自定义条目，列表不调用它
     */
    protected abstract RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder);

    /**
     * 换成新的列表数据，null 时为空列表
     */
    public void updateData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every view holder created here must be a BaseViewHolder.ListViewHolder, as getViewHolder
        // produces. setIndex runs before setData, so refreshView can already read mIndex.
        BaseViewHolder<T> itemHolder = ((BaseViewHolder.ListViewHolder) holder).mHolder;
        itemHolder.setIndex(position);
        itemHolder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
