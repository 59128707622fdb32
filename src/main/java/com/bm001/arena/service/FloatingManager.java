/*
 * Shows a screenshot thumbnail by adding an ImageView straight into the Activity's decor view, on
 * the right edge and centred vertically, and removes it again. mFloatView is the only state shared
 * by the three methods. Callers take the view from getFloatView to attach a click listener through
 * setFloatListener.
 */
package com.bm001.arena.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bm001.arena.service.floatview.FloatViewListener;
import com.bm001.arena.util.UIUtils;

/**
 * 悬浮窗：在页面右侧显示截图缩略图，点击回调
 */
public class FloatingManager {
    private FloatView mFloatView;

    public void showFloatWindow(Activity activity, String path) {
        mFloatView = new FloatView(activity);
        // BitmapFactory.decodeFile returns null for a path it cannot decode, which leaves the view
        // without an image.
        mFloatView.setImageBitmap(BitmapFactory.decodeFile(path));
        // Width is 8 × getDip10 and height is width × 16 / 9 with integer division. For example,
        // 30 px from getDip10 gives 240 × 426.
        int width = UIUtils.getDip10() * 8;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width * 16 / 9, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mFloatView, layoutParams);
    }

    public void dismissFloatWindow() {
        // The parent check makes dismissing before any show, or twice, a no-op. The reference is
        // cleared in both cases.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }

    public FloatView getFloatView() {
        return mFloatView;
    }

    public static class FloatView extends ImageView {
        public FloatView(Context context) {
            super(context);
        }

        public void setFloatListener(FloatViewListener floatListener) {
            // floatListener is captured and called on each click, so it must be non-null.
            setOnClickListener(v -> floatListener.onClick());
        }
    }
}
