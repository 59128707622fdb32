// Stand-in for XPopup's entry point (com.lxj.xpopup): the library is not served here.
// The Builder collects the options the project sets and hands them to the popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;

public class XPopup {

    public static class Builder {
        private final PopupInfo mPopupInfo = new PopupInfo();

        public Builder(Context context) {
        }

        /** The popup's views are dropped on dismiss, so a later show() builds them again. */
        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            mPopupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            mPopupInfo.maxWidth = maxWidth;
            return this;
        }

        /** With focus the popup takes the back key, which dismisses it. */
        public Builder isRequestFocus(boolean isRequestFocus) {
            mPopupInfo.isRequestFocus = isRequestFocus;
            return this;
        }

        public Builder shadowBgColor(int shadowBgColor) {
            mPopupInfo.shadowBgColor = shadowBgColor;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            mPopupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            mPopupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Focuses the popup's first EditText on show and opens the soft keyboard for it. */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            mPopupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        /** The stand-in does not move popups above the keyboard: no effect. */
        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            return this;
        }

        /** An EditText gets focus only through autoOpenSoftInput here: no effect. */
        public Builder autoFocusEditText(boolean autoFocusEditText) {
            return this;
        }

        /** The stand-in has no drag gesture: no effect. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = mPopupInfo;
            return popupView;
        }
    }
}
