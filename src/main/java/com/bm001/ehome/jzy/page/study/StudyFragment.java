/*
 * Hosts the study page: it creates a StudyHolder as its view and gives it to the lazy-loading base
 * as a task, so the first data load waits for the holder's lazy stage. On every resume it colors
 * the status bar with the theme and reloads the page when BusDataOperationHandler reports a flag
 * for the "StudyReport" and "LiveCourseDetail" keys.
 */
package com.bm001.ehome.jzy.page.study;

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

public class StudyFragment extends LazyFragment {

    private StudyHolder mStudyHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStudyHolder = new StudyHolder();
        return mStudyHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // Uses mStudyHolder, so this relies on onCreateView having already run.
        return new LazyTask[]{
            new LazyTask(mStudyHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any Throwable here is printed and ignored so that the data check below still runs.
            StatusBarCompat.setStatusBarColor(ArenaBaseActivity.getForegroundActivity(), ConfigConstant.getInstance().mMainThemeColorValue, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (BusDataOperationHandler.getInstance().existDataModifgFlag("StudyReport", "LiveCourseDetail")) {
            if (mStudyHolder != null) {
                // Null callback, since there is no pull indicator to finish on a resume reload.
                mStudyHolder.refreshData(null);
            }
        }
    }
}
