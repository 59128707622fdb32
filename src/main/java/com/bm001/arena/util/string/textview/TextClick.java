/*
 * A clickable text span whose color and underline are fixed at construction. updateDrawState
 * applies them in place of the default link styling, and subclasses supply onClick.
 */
package com.bm001.arena.util.string.textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的文字片段，点击处理由 onClick 实现
 */
public abstract class TextClick extends ClickableSpan {
    private final int mColor;
    private final boolean mUnderline;

    public TextClick(int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
