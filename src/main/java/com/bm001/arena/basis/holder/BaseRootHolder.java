/*
 * Untyped base that holds the root view. Both lookup helpers search only inside that root and
 * infer the returned view type from the assignment target.
 */
package com.bm001.arena.basis.holder;

import android.view.View;

/**
 * holder 的根布局和控件查找。不带类型参数，继承 BaseHolder 原始类型的子类也能用泛型的 $ 和 findViewById
 */
public abstract class BaseRootHolder {
    protected View mHolderRootView;

    public View getRootView() {
        return mHolderRootView;
    }

    protected <V extends View> V $(int id) {
        return mHolderRootView.findViewById(id);
    }

    protected <V extends View> V findViewById(int id) {
        return mHolderRootView.findViewById(id);
    }
}
