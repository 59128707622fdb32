/*
 * Declares two callbacks, one for each direction of the switch, each given an Activity.
 */
package com.bm001.arena.basis.application;

import android.app.Activity;

/**
 * 应用前后台切换监听
 */
public interface IAppStatusListener {
    void onFront(Activity activity);

    void onBack(Activity activity);
}
