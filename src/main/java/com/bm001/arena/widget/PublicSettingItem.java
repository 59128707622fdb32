/*
 * A horizontal settings row built in code from three text views: a title that takes the spare
 * width, a gray value on the right, and a fixed arrow. The title can come from the layout's text
 * attribute, and the setters change the first two texts afterward. A row click passes along the
 * row's selected state.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置页的一行：左边标题，右边说明文字和箭头，整行可点击。
 * 布局中可用 android:text 设置左边标题
 */
public class PublicSettingItem extends LinearLayout {

    public interface OnLSettingItemClick {
        void click(View view, boolean isSelect);
    }

    private final TextView mTvLeft;
    private final TextView mTvRight;

    public PublicSettingItem(Context context) {
        this(context, null);
    }

    public PublicSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dip(50));
        setBackgroundColor(Color.WHITE);

        // Width 0 with weight 1 makes the title take all the space left after the value and the
        // arrow, pushing them to the right edge.
        mTvLeft = addText(15, Color.parseColor("#222222"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvRight = addText(13, Color.parseColor("#999999"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addText(16, Color.parseColor("#CCCCCC"), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)).setText(" >");

        // The attribute array has a single entry, so index 0 is android:text. getText gives null
        // when the layout sets no text, which leaves the title empty. recycle hands the array back
        // after use.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTvLeft.setText(typedArray.getText(0));
        typedArray.recycle();
    }

    private TextView addText(int sizeSp, int color, LayoutParams params) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        addView(textView, params);
        return textView;
    }

    private int dip(int value) {
        // Converts dp to pixels with the display density and truncates the result. For example, 15
        // dp at density 2 gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public void setRightTextColor(int color) {
        mTvRight.setTextColor(color);
    }

    /**
     * 点击整行时回调，isSelect 为本行当前的选中状态
     */
    public void setOnLSettingItemClick(OnLSettingItemClick onLSettingItemClick) {
        // isSelected is read at click time, so it reflects setSelected calls made after the
        // listener was set.
        setOnClickListener(v -> onLSettingItemClick.click(v, v.isSelected()));
    }
}
