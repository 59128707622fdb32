/*
 * Builds styled text piece by piece for a TextView. Each append records where the new piece
 * starts, and the style calls that follow span from that start to the current end, so they style
 * only the latest piece. show puts the finished text on the view, enabling link movement first
 * when clicks are wanted.
 */
package com.bm001.arena.util.string.textview;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 分段设置样式的文字：append 一段后，setXxx 作用于刚加入的这一段，最后 show 显示到 TextView
 */
public class SpannableUtil {

    /**
     * @param clickable 含有可点击片段时为 true，文字才能响应点击
     * @param text      开头的文字
     */
    public static Builder getBuilder(TextView textView, boolean clickable, String text) {
        return new Builder(textView, clickable).append(text);
    }

    public static class Builder {
        private final TextView mTextView;
        private final boolean mClickable;
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Start offset of the most recently appended piece. Every append resets it, so a style set
         * after a second append never reaches the first piece.
         */
        private int mStart;

        private Builder(TextView textView, boolean clickable) {
            mTextView = textView;
            mClickable = clickable;
        }

        public Builder append(CharSequence text) {
            mStart = mText.length();
            mText.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended later. For
            // example, after appending "abc" and then "de", mStart is 3 and the color covers
            // offsets 3 to 5.
            mText.setSpan(new ForegroundColorSpan(color), mStart, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(TextClick textClick) {
            mText.setSpan(textClick, mStart, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void show() {
            if (mClickable) {
                // Without LinkMovementMethod a ClickableSpan receives no touches. The transparent
                // highlight hides the selection color that appears when a piece is tapped.
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                mTextView.setHighlightColor(Color.TRANSPARENT);
            }
            mTextView.setText(mText);
        }
    }
}
