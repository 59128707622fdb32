// Stand-in for XPopup's popup options (com.lxj.xpopup.core): the library is not served here.
package com.lxj.xpopup.core;

import android.graphics.Color;

public class PopupInfo {
    public boolean isDestroyOnDismiss = false;
    public int maxWidth = 0;
    public boolean isRequestFocus = true;
    public boolean hasShadowBg = true;
    public int shadowBgColor = Color.parseColor("#7F000000");
    public boolean dismissOnTouchOutside = true;
    public boolean autoOpenSoftInput = false;
}
