// Stand-in for React Native (ReactFontManager): the real engine runs JS through native libraries
// that a JVM cannot load. It keeps the typefaces set for JS font families.
package com.facebook.react.views.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {

    private static ReactFontManager sInstance;

    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReactFontManager();
        }
        return sInstance;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        mTypefaces.put(fontFamilyName + "_" + style, typeface);
    }

    /** The typeface set for the family and style, or null. */
    public synchronized Typeface getTypeface(String fontFamilyName, int style) {
        return mTypefaces.get(fontFamilyName + "_" + style);
    }
}
