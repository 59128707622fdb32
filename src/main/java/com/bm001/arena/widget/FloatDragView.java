/*
 * A round floating button that follows the finger across its parent and still acts as a normal
 * click when the touch barely moves. addFloatDragView builds and places it. onTouchEvent records
 * the touch-down point and the view position, moves the view once the finger passes the touch
 * slop, and swallows the release of a drag, so only short touches reach the click listener.
 */
package com.bm001.arena.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 悬浮在页面上、可拖动的圆形按钮；拖动距离很小时算作点击
 */
public class FloatDragView extends TextView {
    /**
     * Distance in pixels the finger must move from touch-down before the touch becomes a drag.
     */
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private FloatDragView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 在 root 的 xy（像素）位置加一个标着“调试”的悬浮按钮
     */
    public static void addFloatDragView(int[] xy, Activity activity, FrameLayout root, View.OnClickListener clickListener) {
        FloatDragView view = new FloatDragView(activity);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#CC3271F6"));
        view.setBackground(background);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText("调试");
        view.setOnClickListener(clickListener);
        root.addView(view, new FrameLayout.LayoutParams(size, size));
        view.setX(xy[0]);
        view.setY(xy[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // The offset is measured in raw screen coordinates because the view itself moves
                // during a drag, and its local event coordinates would shift with it.
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once dragging starts it stays on until the next down, so the view keeps
                // following even if the finger comes back inside the slop.
                if (mDragging || Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    setX(mDownX + dx);
                    setY(mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Clearing the pressed state and returning without calling super keeps the
                    // click listener from firing after a drag.
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
