/*
 * Base for home activity popups that reuse the launch advert layout but turn off the not-hint
 * feature, so they need no id or storage key and dismissing records nothing; subclasses give only
 * the image URL and the tap action.
 */
package com.bm001.ehome.jzy.page.home;

import android.content.Context;

import com.bm001.ehome.jzy.app.R;

public abstract class HomeActivityPopup extends AppLaunchPopup {

    public HomeActivityPopup(Context context) {
        super(context);
    }

    @Override
    protected abstract String getImageUrl();

    @Override
    protected abstract void clickImage();

    @Override
    protected int getImplLayoutId() {

        return R.layout.popup_app_launch_advertisng;
    }

    @Override
    protected boolean enableNotHint() {
        return false;
    }

    @Override
    protected String getNotHintDBKey() {
        return null;
    }

    @Override
    protected String getObejctId() {
        return null;
    }
}
