/*
 * Takes over the background lazily as a GradientDrawable, so fill and stroke can be changed from
 * code. It remembers the stroke width so that later text color changes recolor the stroke.
 */
package com.bm001.arena.widget.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可在代码中设置填充色和描边的 TextView；描边颜色跟随文字颜色。
 * 布局里的背景是 shape 时在其上修改，保留圆角
 */
public class SuperTextView extends TextView {
    private GradientDrawable mBackground;
    private float mStrokeWidth;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color 填充色，0 为透明
     */
    public void setSolid(int color) {
        background().setColor(color);
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        // The width is truncated to whole pixels, so 1.5 becomes 1.
        background().setStroke((int) strokeWidth, getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // A width of 0 means no stroke was set yet, so a plain color change creates no background.
        if (mStrokeWidth > 0) {
            background().setStroke((int) mStrokeWidth, color);
        }
    }

    private GradientDrawable background() {
        if (mBackground == null) {
            mBackground = getBackground() instanceof GradientDrawable
                    ? (GradientDrawable) getBackground().mutate() : new GradientDrawable();
            setBackground(mBackground);
        }
        return mBackground;
    }
}
