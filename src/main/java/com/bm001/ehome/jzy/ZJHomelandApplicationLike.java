/*
 * Application startup hook for this app build. It copies build-time constants into shared static
 * configuration: the main activity class, the WeWork share settings, the app parameters and the
 * logo. It then hands off to BasisApplicationLike.onCreate.
 */
package com.bm001.ehome.jzy;

import android.app.Application;
import android.content.Intent;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.na.app.base.application.BasisApplicationLike;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.ehome.jzy.page.MainActivity;

public class ZJHomelandApplicationLike extends BasisApplicationLike {
    public ZJHomelandApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                     long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // Tells the shared page-switch control which activity serves as the main screen.
        PageSwtichControl.mMainActivityClass = MainActivity.class;
        BasisConfigConstant.weworkShareWorkId = BuildConfig.WEWORK_SHARE_WORK_ID;
        BasisConfigConstant.weworkShareAppSecret = BuildConfig.WEWORK_SHARE_APP_SECRET;
        BasisConfigConstant.weworkShareAppAgentId = BuildConfig.WEWORK_SHARE_APP_AGENT_ID;
        BasisConfigConstant.weworkShareAppSchema = BuildConfig.WEWORK_SHARE_APP_SCHEMA;
        initAppParams(BuildConfig.REAL_PACKAGE_NAME, BuildConfig.APP_MAIN_THEME_COLOR,
                BuildConfig.COMPANY_ID, BuildConfig.WX_APP_ID, BuildConfig.WX_APP_SECRET);
        ConfigConstant.getInstance().appLogoResId = R.drawable.config_app_logo;
        // Called last, so every static value assigned above is already set when the base class's
        // startup logic runs.
        super.onCreate();
    }
}
