/*
 * Serves as the entry Application: it hands startup to Tinker, naming the delegate and loader
 * classes as strings. It also pins the font scale to 1.0, so the system font size setting does not
 * change the app's resources.
 */
package com.bm001.arena.na.app.base.application;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * 入口Application
 */
public class EHomeApplication extends TinkerApplication {

    public EHomeApplication() {
        // The arguments are all Tinker patch types enabled, the delegate and loader class names,
        // and false for the load-verify flag.
        super(
                ShareConstants.TINKER_ENABLE_ALL,// tinkerFlags，表示Tinker支持的类型
                "com.bm001.ehome.jzy.ZJHomelandApplicationLike",//Application代理类
                "com.tencent.tinker.loader.TinkerLoader",// Tinker的加载器
                false

        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the scale before the superclass
        // handles the change.
        if (newConfig.fontScale != 1.0f)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Overwrites fontScale in the resources' own configuration and applies it in place, so
        // every caller gets scale 1.0.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
