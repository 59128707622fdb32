/*
 * A TextView that shows icons by drawing private-use code points in an icon typeface chosen once,
 * in the constructor.
 */
package com.bm001.arena.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bm001.arena.cache.CacheApplication;

import java.io.File;

/**
 * 用 iconfont 字体显示图标的 TextView：优先用下载的字体文件，没有时用内置字体，都没有时保持默认字体
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            File iconFile = new File(CacheApplication.getInstance().getArenaIcon());
            setTypeface(iconFile.isFile() ? Typeface.createFromFile(iconFile)
                    : Typeface.createFromAsset(context.getAssets(), CacheApplication.getInstance().getAssetsFontIconfont()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 iconfont 的图标，iconCode 为十六进制码位，如 e6a1
     */
    public void setTextImg2(String iconCode) {
        // The hex code is parsed to an int and cast to a single char, so it must be valid hex that
        // fits in 16 bits. For example, "e6a1" becomes U+E6A1, while non-hex input throws
        // NumberFormatException.
        setText(String.valueOf((char) Integer.parseInt(iconCode, 16)));
    }
}
