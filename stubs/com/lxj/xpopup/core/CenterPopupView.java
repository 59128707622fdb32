// Stand-in for XPopup's centred popup (com.lxj.xpopup.core): the library is not served here.
package com.lxj.xpopup.core;

import android.content.Context;

/** The content sits in the middle of the screen (BasePopupView's default placement). */
public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
