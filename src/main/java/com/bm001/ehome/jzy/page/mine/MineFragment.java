/*
 * Hosts the mine page as a lazily loaded fragment: onCreateView builds a MineHolder and returns
 * its root view, captureLazyTask wraps that holder in a LazyTask, and each resume tints the status
 * bar with the configured main theme color. captureLazyTask reads the field set in onCreateView,
 * so that call must come first.
 */
package com.bm001.ehome.jzy.page.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;
import com.githang.statusbar.StatusBarCompat;

public class MineFragment extends LazyFragment {

    private MineHolder mMineHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMineHolder = new MineHolder();
        return mMineHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{
                new LazyTask(mMineHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any Throwable from tinting is printed and swallowed, so the resume still completes.
        try {
            //设置状态栏的颜色
            StatusBarCompat.setStatusBarColor(ArenaBaseActivity.getForegroundActivity(), ConfigConstant.getInstance().mMainThemeColorValue, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
