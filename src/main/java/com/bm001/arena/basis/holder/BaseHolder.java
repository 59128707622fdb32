/*
 * Base view holder that inflates its layout during construction, unless a subclass defers this,
 * and then lets the subclass wire up its views. setData stores the item and redraws through
 * refreshView.
 */
package com.bm001.arena.basis.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bm001.arena.util.UIUtils;

/**
 * 控件 holder：创建时加载 getViewLayout 的布局并配置控件，setData 后刷新界面
 *
 * @param <T> 数据类型
 */
public abstract class BaseHolder<T> extends BaseRootHolder {
    public T data;
    protected int mIndex;
    /**
     * 布局的父容器，只用于生成布局参数，布局不会加进去
     */
    private ViewGroup mParent;

    public BaseHolder() {
        // This runs inside the superclass constructor, before subclass field initialisers.
        // Subclasses whose getViewLayout or initViewConfig need their own fields return true from
        // childCallInitHolder and call initHolder themselves later.
        if (!childCallInitHolder()) {
            initHolder(null);
        }
    }

    public BaseHolder(ViewGroup parent) {
        mParent = parent;
        if (!childCallInitHolder()) {
            initHolder(null);
        }
    }

    /**
     * @return true 时构造方法不加载布局，由子类设置好自己的字段后调用 initHolder
     */
    protected boolean childCallInitHolder() {
        return false;
    }

    /**
     * 加载布局并配置控件
     *
     * @param context 加载布局用的 Context，为 null 时用应用的 Context
     */
    protected void initHolder(Context context) {
        mHolderRootView = LayoutInflater.from(context == null ? UIUtils.getContext() : context)
                .inflate(getViewLayout(), mParent, false);
        initViewConfig();
    }

    protected abstract int getViewLayout();

    protected abstract void initViewConfig();

    public abstract void refreshView();

    public void setData(T data) {
        this.data = data;
        refreshView();
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
