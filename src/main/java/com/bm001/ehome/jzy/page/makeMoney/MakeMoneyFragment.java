/*
 * Fragment whose view and deferred loading both come from one MakeMoneyHolder created in
 * onCreateView. Each resume recolours the status bar, refreshes the head, article or goods section
 * when a modification flag under its tag exists in BusDataOperationHandler, then always asks the
 * holder for its resume refresh.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;
import com.githang.statusbar.StatusBarCompat;

public class MakeMoneyFragment extends LazyFragment {

    /**
     * A flag existing under one of these names at resume time triggers the matching section
     * refresh.
     */
    public static final String REFRESH_PAGE_TAG_HEAD = "MakeMoneyFragmentHead";
    public static final String REFRESH_PAGE_TAG_ARTICLE = "MakeMoneyFragmentArticle";
    public static final String REFRESH_PAGE_TAG_GOODS = "MakeMoneyFragmentGoods";


    public static final String MAKEY_MONEY_THEME_COLOR = "#21212B";


    private MakeMoneyHolder mMakeMoneyHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMakeMoneyHolder = new MakeMoneyHolder();
        return mMakeMoneyHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // The holder instance built in onCreateView is wrapped as the single lazy task.
        return new LazyTask[]{new LazyTask(mMakeMoneyHolder)};
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any throwable while recolouring is printed and swallowed so the section refreshes below
        // still run.
        try {
            StatusBarCompat.setStatusBarColor(ArenaBaseActivity.getForegroundActivity(), Color.parseColor(MAKEY_MONEY_THEME_COLOR), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (BusDataOperationHandler.getInstance().existDataModifgFlag(REFRESH_PAGE_TAG_HEAD)) {
            if (null != mMakeMoneyHolder) {
                mMakeMoneyHolder.refreshDataHead();
            }
        }


        if (BusDataOperationHandler.getInstance().existDataModifgFlag(REFRESH_PAGE_TAG_ARTICLE)) {
            if (null != mMakeMoneyHolder) {
                mMakeMoneyHolder.refreshDataArticle();
            }
        }

        if (BusDataOperationHandler.getInstance().existDataModifgFlag(REFRESH_PAGE_TAG_GOODS)) {
            if (null != mMakeMoneyHolder) {
                mMakeMoneyHolder.refreshDataGoods(null);
            }
        }


        // Runs on every resume whatever the flags, after any flagged section refreshes.
        if (null != mMakeMoneyHolder) {
            mMakeMoneyHolder.resumeRefreshData();

        }


    }
}
