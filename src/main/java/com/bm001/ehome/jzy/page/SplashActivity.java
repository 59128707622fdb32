/*
 * Splash screen built on BasisSplashActivity, adding only a reaction to the privacy-consent
 * choice.
 */
package com.bm001.ehome.jzy.page;

import android.os.Bundle;

import com.bm001.arena.na.app.base.page.BasisSplashActivity;

public class SplashActivity extends BasisSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A refusal schedules a delayed close; granted consent does nothing here.
     */
    @Override
    protected void consetPrivacy(boolean allow) {
        if (!allow) {
            // 不允许，关闭
            delayedClosePage();
        }
    }

}
