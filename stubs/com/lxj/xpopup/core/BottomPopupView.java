// Stand-in for XPopup's bottom sheet popup (com.lxj.xpopup.core): the library is not served here.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** The content fills the width (up to getMaxWidth()) at the bottom of the screen. */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
        popupContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
