/*
 * Shows the mall page in a lazily loaded fragment whose whole view comes from a MallHolder built
 * in onCreateView. captureLazyTask hands that same holder to LazyFragment, so it depends on
 * onCreateView running first. On each resume the status bar turns white and the holder reloads if
 * a bus data flag is set.
 */
package com.bm001.ehome.jzy.page.mall;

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

public class MallFragment extends LazyFragment {

    private MallHolder mMallHolder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMallHolder = new MallHolder();
        return mMallHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{
                new LazyTask(mMallHolder)
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            //设置状态栏的颜色
            StatusBarCompat.setStatusBarColor(ArenaBaseActivity.getForegroundActivity(), Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reload only when the bus handler reports a flag for either of these two keys; otherwise
        // the data already shown is kept.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("MallProductDeatil","MineOrderList")) {
            if(mMallHolder!=null){
                mMallHolder.refreshData();
            }
        }
    }
}
