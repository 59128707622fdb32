/*
 * List row holder that always builds its layout params from the parent passed in; its refreshView
 * just calls showView.
 */
package com.bm001.arena.basis.pullrefresh;

import android.view.ViewGroup;

/**
 * 列表条目 holder：布局按父容器生成布局参数（不加进父容器），刷新时 showView 显示绑定的数据
 *
 * @param <T> 数据类型
 */
public abstract class RecyclerBaseViewHolder<T> extends BaseViewHolder<T> {

    public RecyclerBaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    protected abstract void showView();

    /**
     * 子类声明是否阻止刷新界面；本框架的列表绑定不读取它
     */
    protected abstract boolean preventRefreshView();

    @Override
    public void refreshView() {
        showView();
    }
}
