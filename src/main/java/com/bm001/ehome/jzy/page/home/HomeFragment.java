/*
 * Home tab fragment that hands its view and work to a HomeHolder. The holder is built in
 * onCreateView, passed to lazy loading as its only task, and forwarded resume and pause. On resume
 * the fragment also recolours the status bar with the theme colour and reloads all data when the
 * "Experience" modification flag is set.
 */
package com.bm001.ehome.jzy.page.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;
import com.githang.statusbar.StatusBarCompat;

public class HomeFragment extends LazyFragment {


    private HomeHolder mHomeHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHomeHolder = new HomeHolder();
        return mHomeHolder.getRootView();

    }


    @Override
    protected LazyTask[] captureLazyTask() {

        return new LazyTask[]{new LazyTask(mHomeHolder)};
    }


    @Override
    public void onResume() {
        super.onResume();

        if (mHomeHolder != null) {
            mHomeHolder.onResume();
        }
        // Any Throwable from setting the status bar colour is printed and ignored, so resume still
        // goes on to the data refresh check.
        try {
            StatusBarCompat.setStatusBarColor(ArenaBaseActivity.getForegroundActivity(), ConfigConstant
                    .getInstance().mMainThemeColorValue, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (BusDataOperationHandler.getInstance().existDataModifgFlag("Experience")) {
            if (mHomeHolder != null) {
                mHomeHolder.refreshAllData();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeHolder != null) {
            mHomeHolder.onPause();
        }
    }

}
