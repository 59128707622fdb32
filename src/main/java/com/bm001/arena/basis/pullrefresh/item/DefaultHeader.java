/*
 * TextView that shows the pull, release and loading prompts. The same class serves as SpringView's
 * header and, with mFooter set, as its footer.
 */
package com.bm001.arena.basis.pullrefresh.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部（SpringView 也用它做上拉加载的底部）：按拖动状态显示提示文字
 */
public class DefaultHeader extends TextView {
    /**
     * State codes that SpringView passes to showState; any other value shows the pull prompt.
     */
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_LOADING = 2;

    /**
     * true 时是底部，显示加载的文字
     */
    boolean mFooter;

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // 15 dp of vertical padding, converted to pixels for the screen density. This padding is
        // part of the view's height, which SpringView uses as its trigger distance.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        showState(STATE_PULL);
    }

    void showState(int state) {
        switch (state) {
            case STATE_RELEASE:
                setText(mFooter ? "松开加载更多" : "松开立即刷新");
                break;
            case STATE_LOADING:
                setText(mFooter ? "正在加载..." : "正在刷新...");
                break;
            default:
                setText(mFooter ? "上拉加载更多" : "下拉刷新");
                break;
        }
    }
}
