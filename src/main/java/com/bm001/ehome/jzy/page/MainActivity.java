/*
 * Home screen with four tabs on BasisTabSwitchModeHomeActivity. It supplies the layout, pager and
 * tab bar, four fragments with matching icons and titles, a status bar colour per tab and an
 * analytics event per tab. Before the base onCreate runs it registers an RN open-page intercept.
 * On resume it asks every fragment to refresh when a login data-change flag is present, and
 * numeric route strings are turned into tab indexes.
 */
package com.bm001.ehome.jzy.page;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.basis.BuildConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.BasisTabSwitchModeHomeActivity;
import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.page.home.HomeFragment;
import com.bm001.ehome.jzy.page.makeMoney.MakeMoneyFragment;
import com.bm001.ehome.jzy.page.mall.MallFragment;
import com.bm001.ehome.jzy.page.mine.MineFragment;
import com.bm001.ehome.jzy.server.JZHomelandRNRequestOpenPageIntercept;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 首页
 */
@Route(path = BuildConfig.ROUTE_NAME_MAIN)
public class MainActivity extends BasisTabSwitchModeHomeActivity {
    /**
     * Holds the same fragment instances handed to the base class, so onResume can refresh them. It
     * stays null until getFragments runs.
     */
    private List<LazyFragment> mFragments;

    @Override
    protected int getStateBarColor() {
        return Color.parseColor(ConfigConstant.getInstance().mMainThemeColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RN打开页面请求拦截
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null){
            rnService.addRNRequestOpenPageIntercept(new JZHomelandRNRequestOpenPageIntercept());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getCustomLoyout() {
        return R.layout.activity_jzhomeland_main;
    }

    @Override
    protected void setContentViewByInit() {
        setContentView(R.layout.activity_jzhomeland_main);

        // These fields belong to the base class and must be assigned here, inside the layout hook.
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mStlNav = findViewById(R.id.tl_nav);
    }

    @Override
    protected Collection<? extends Fragment> getFragments() {
        // List order sets tab positions 0 to 3 and must match the icon arrays, the titles and the
        // indexes used in switchPage and onPageTabSelect.
        mFragments = new ArrayList<>(4);
        mFragments.add(new HomeFragment());

        mFragments.add(new MakeMoneyFragment());

        mFragments.add(new MallFragment());

        mFragments.add(new MineFragment());

        return mFragments;
    }

    @Override
    protected int[] getIconUnselectIds() {
        return new int[]{R.drawable.home_normal, R.drawable.make_money_normal
                , R.drawable.love_store_normal, R.drawable.me_normal};
    }

    @Override
    protected int[] getIconSelectIds() {
        return new int[]{R.drawable.home_select, R.drawable.make_money_select
                , R.drawable.love_store_select, R.drawable.me_select};
    }

    @Override
    protected String[] getTitles() {
        return new String[]{"首页", "赚钱", "省钱", "我的"};
    }

    @Override
    protected boolean switchPage(int position) {
        // 页面切换时设置状态栏颜色
        try {
            // Tab 0 uses the theme colour and tabs 1 to 3 use white; any other position leaves the
            // bar unchanged. A theme colour string that Color.parseColor cannot read throws, and
            // the catch lets the switch continue.
            if (position == 0) {
                StatusBarCompat.setStatusBarColor(this, Color.parseColor(ConfigConstant.getInstance().mMainThemeColor), true);
            } else if (position == 1 || position == 2 || position == 3) {
                StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
            }
        } catch (Throwable e) {
        }

        // Returns true for every position.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 存在登录相关的数据变更标记时刷新各页面
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("/jzhomeland/Login")){
            if (mFragments != null){
                for (LazyFragment lazyFragment : mFragments){
                    lazyFragment.refrshData();
                }
            }
        }
    }

    @Override
    protected void switchPageByRoute(String route) {
        try {
            // A route such as "2" opens tab 2. A non-numeric route throws NumberFormatException
            // and is ignored, leaving the current tab as it is.
            int index = Integer.parseInt(route);
            gotoTabPage(index);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    protected void onPageTabSelect(int position) {

        // Events are recorded against the current foreground activity rather than this instance.
        Activity activity = ArenaBaseActivity.getForegroundActivity();

        switch (position) {
            case 0:
                UMUtil.onEvent(activity, "homePageActive");
                break;
            case 1:
                UMUtil.onEvent(activity, "customerPageActive");
                break;
            case 2:
                UMUtil.onEvent(activity, "housekeeperPageActive");
                break;
            case 3:
                UMUtil.onEvent(activity, "cleaningPageActive");
                break;
            default:
                break;
        }
    }

    @Override
    public BaseHolder getPageHolder(String holderType) {
        // No holder types are served by this screen, so every lookup gets null.
        return null;
    }
}
