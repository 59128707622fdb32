/*
 * Builds GradientDrawable backgrounds in code: a solid color with one corner radius or with
 * per-corner radii, or a gradient with one radius.
 */
package com.bm001.arena.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的纯色、渐变圆角背景
 */
public class DrawableUtil {

    public static Drawable getDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, so dp values must be converted first, for example with
        // UIUtils.dip2px.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * @param radii 8 个值，依次为左上、右上、右下、左下角的 x/y 半径
     */
    public static Drawable getDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static Drawable getGradientDrawable(int[] colors, GradientDrawable.Orientation orientation, int radius) {
        // The colors are spread evenly from the start to the end of the given orientation.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
