/*
 * Hosts subclass-supplied fragments in a ViewPager2 that is driven only by a bottom
 * CommonTabLayout, acting as the app's home container for RN pages. onCreate records the RN
 * environment and queues a deferred task that runs on the first onResume. That task requests
 * location and then runs initConfig, initBroadcastReceiver and checkCrashHint; onCreate also
 * schedules delayed push/scheme routing and speech SDK setup. initPage, which is not called from
 * this class, pulls titles, icons and fragments from the abstract getters and wires the tab bar to
 * the pager. onDestroy undoes the network callback and the WeChat pay receiver registered by the
 * deferred setup.
 */
package com.bm001.arena.na.app.base.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.net.NetworkCallbackImpl;
import com.bm001.arena.basis.AppHomeLifeActivity;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.ITabSwitchModeHome;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.error.CrashExceptionDialog;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;
import com.bm001.arena.pay.wxpay.receiver.WxResultReceiver;
import com.bm001.arena.rn.RNBootManage;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.app.AppManagerService;
import com.bm001.arena.service.layer.na.MessageService;
import com.bm001.arena.service.layer.na.route.AppRouteOperationTypeEnum;
import com.bm001.arena.service.layer.na.route.AppRouteService;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 底部TabSwitch 模式首页  RN切换多页面容器
 */
public abstract class BasisTabSwitchModeHomeActivity extends AppHomeLifeActivity implements ITabSwitchModeHome {
    /**
     * Index of the last accepted tab; the tab bar is reset to it when switchPage refuses a
     * selection, and gotoTabPage overwrites it.
     */
    public int mCurrentPosition;
    private MyPagerAdapter mAdapter;
    protected ViewPager2 mVpPageContainer;
    protected CommonTabLayout mStlNav;
    private String[] mTitles;
    private int[] mIconUnselectIds;
    private int[] mIconSelectIds;

    /**
     * Backing list for MyPagerAdapter; configHomePage clears and refills this same instance so the
     * adapter keeps reading the current pages.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private WxResultReceiver wxResultReceiver;

    /**
     * Assigned only after registerNetworkCallback succeeds, so onDestroy unregisters only a
     * callback that was actually registered.
     */
    private NetworkCallbackImpl mNetworkCallback;

    //注入上个页面打开携带的参数
    public String openPageParam;
    /**
     * Work deferred to a lifecycle stage; onResume runs and removes each PAGE_RESUME task, so each
     * one runs at most once.
     */
    private List<LazyTask> mLazyTask = new ArrayList<>(10);

    protected abstract int getCustomLoyout();

    /**
     * Fragment order must match getTitles, because tab index i selects pager item i.
     */
    protected abstract Collection<? extends Fragment> getFragments();

    protected abstract String[] getTitles();

    /**
     * Both icon arrays are indexed in parallel with getTitles in updataTabName, so each must be at
     * least as long as the titles or an ArrayIndexOutOfBoundsException is thrown.
     */
    protected abstract int[] getIconUnselectIds();

    protected abstract int[] getIconSelectIds();

    /**
     * Called after every tab tap, including one that switchPage refused, so implementations should
     * not assume the page changed.
     */
    protected abstract void onPageTabSelect(int position);

    /**
     * Receives a scheme route with "tab_" removed by handleOutGoto.
     */
    protected abstract void switchPageByRoute(String tabPage);

    @Override
    public abstract BaseHolder getPageHolder(String key);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the home page as alive for RNBootManage; onDestroy sets it back to false.
        RNBootManage.mMainPageLife = true;
        Map<String, Object> para = new HashMap<>(1);
        para.put("message", "首页-onCreate");
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.ENV_RECORD,this,para,null);
            rnService.checkRNEnvCompleteAtMainPage(this);
        }

        // 获取位置信息
        mLazyTask.add(new LazyTask(new ILazyItem() {
            @Override
            public LazyConfig isNeedLazy() {
                return new LazyConfig(LazyStage.PAGE_RESUME);
            }

            @Override
            public void lazy() {
                PermissionTool.checkPermission(BasisTabSwitchModeHomeActivity.this, "", "", new Runnable() {
                    @Override
                    public void run() {
                        MapLocation.getInstance(BasisTabSwitchModeHomeActivity.this)
                                .getLocation(new LocationCallback() {
                                    @Override
                                    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                                        // Only non-null results are stored: the uptime timestamp
                                        // plus the location, and a JSON copy in the memory session
                                        // cache under "locationInfo".
                                        if (responseBeanGetLocation != null) {
                                            MapLocation.setLastLocationInfo(SystemClock.uptimeMillis(), responseBeanGetLocation);
                                            CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY, CacheApplication.CacheMode.ADD, null, String.class, "cache_type_session", "locationInfo", JSON.toJSONString(responseBeanGetLocation));
                                        }
                                    }
                                }, false, true);
                    }
                },null, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
                // These three calls sit inside lazy() but outside the permission Runnable, so they
                // run when the task fires, whatever the permission outcome.
                initConfig();
                initBroadcastReceiver();
                checkCrashHint();
            }
        }));

        //App启动统计停留时长
        try {
            // Exceptions are swallowed so an analytics failure cannot abort onCreate.
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The share API is initialised only above API 23 (M).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                UMShareAPI.get(UIUtils.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Umeng is initialised through the message service only when it has not already been
        // initialised.
        if (!UMConfigure.getInitStatus()) {
            MessageService messageService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.MESSAGE);
            if (messageService != null) {
                messageService.initUmeng();
            }
        }

        CacheApplication.getInstance().readFastKVCache("quickApp", boolean.class, false);

        // The 2000 ms delay lets the home page settle first; handleOutGoto itself does nothing
        // unless this activity is still in the foreground at that moment.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleOutGoto();
            }
        }, 2000);

        configDebugSetting();
	
	    // 用户同意隐私协议后初始化科大讯飞SDK
	    UIUtils.postDelayed(new Runnable() {
		    @Override
		    public void run() {
			    // Runs after 5000 ms and only if the stored privacy flag is true and the activity
			    // has not been destroyed in the meantime.
			    Boolean isAgree = CacheApplication.getInstance().readSpCache("privacy_read_flag", boolean.class, false);
			    if (isAgree && !isDestroyed()) {
				    try {
					    SpeechUtility.createUtility(UIUtils.getContext(), "appid=YOUR_IFLYTEK_APP_ID");
				    } catch (Exception e) {
					    e.printStackTrace();
				    }
			    }
		    }
	    }, 5000);
    }

    /**
     * Handles two external entry sources in order: a stored offline push message, then scheme info
     * captured by the splash page.
     */
    private void handleOutGoto() {
        if (!(ArenaBaseActivity.getForegroundActivity() instanceof BasisTabSwitchModeHomeActivity)) {
            return;
        }
        //外部唤醒跳转页面
        String stickBannerValue = CacheApplication.getInstance().readSpCache("offLinePushMessage", String.class, "");
        if (!TextUtils.isEmpty(stickBannerValue)) {
            Log.i("MipushTestActivity", "3");
            // The stored message is cleared before routing, so it is consumed once even if routing
            // fails or this method runs again.
            CacheApplication.getInstance().refreshSpCache("offLinePushMessage", String.class, "", false);
            AppRouteService appRouteService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_ROUTE);
            if (appRouteService != null) {
                Map<String, Object> para = new HashMap<>();
                para.put("context", this);
                para.put("stickBannerValue", stickBannerValue);
                appRouteService.routeSkip(AppRouteOperationTypeEnum.PUSH_MESSAGE, para);
            }
        }

        //scheme跳转页面
        if (!TextUtils.isEmpty(BasisSplashActivity.mSchemeInfo)) {
            JSONObject jsonObject = JSON.parseObject(BasisSplashActivity.mSchemeInfo);
            // An empty JSON object ends processing with no routing.
            if (jsonObject.size() == 0) {
                return;
            }
            String route = jsonObject.getString("route");
            String id = jsonObject.getString("id");
            if (!TextUtils.isEmpty(route)) {
                // A route such as "tab_mine" switches tabs via switchPageByRoute("mine"); replace
                // strips every occurrence, so "tab_a_tab_b" becomes "a_b".
                if (route.startsWith("tab_")) {
                    switchPageByRoute(route.replace("tab_", ""));
                } else {
                    Map<String, Object> para = new HashMap<>(1);
                    if (!TextUtils.isEmpty(id)) {
                        para.put("id", id);
                    }
                    RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null) {
                        rnService.requestOpenPage("rn://" + route, para);
                    }
                }
            }
        }
    }

    /**
     * Returns a two-element array of [device id, MAC]; entries stay null if context is null or the
     * lookup throws.
     */
    public String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    /**
     * 获取上次崩溃信息
     */
    private void checkCrashHint() {
        // The flag is reset right after the dialog is shown, so the hint appears once per recorded
        // crash.
        Boolean isCrash = CacheApplication.getInstance().readSpCache("crash_key", boolean.class, false);
        if (isCrash) {
            new CrashExceptionDialog().showCrashExceptionHint(this);
            CacheApplication.getInstance().refreshSpCache("crash_key", boolean.class, false, false);
        }
    }

    /**
     * Icon arrays are read before configHomePage and updataTabName use them; views are looked up
     * only if a subclass has not already assigned the pager.
     */
    protected void initPage() {
        mIconSelectIds = getIconSelectIds();
        mIconUnselectIds = getIconUnselectIds();
        // Any exception here is swallowed, which can leave the pager or tab bar only partly set
        // up.
        try {
            configHomePage();
            if (mVpPageContainer == null) {
                mVpPageContainer = findViewById(R.id.vp_page_container);
                mStlNav = findViewById(R.id.tl_nav);
            }

            // Keeps up to three pages on each side alive; disabling user input means only the tab
            // bar or gotoTabPage can change the page.
            mVpPageContainer.setOffscreenPageLimit(3);
            mVpPageContainer.setUserInputEnabled(false);
            mVpPageContainer.setCurrentItem(0, false);
            // A new adapter is created on each call; on a repeat call configHomePage notifies the
            // previous adapter before it is replaced.
            mAdapter = new MyPagerAdapter(this);
            mVpPageContainer.setAdapter(mAdapter);
            updataTabName();
            mStlNav.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {

                    if (mAppLifeMonitorService != null) {
                        mAppLifeMonitorService.appInAction();
                    }
                    // When switchPage vetoes the tap, the tab bar is moved back to
                    // mCurrentPosition so the bar and pager stay in agreement.
                    if (switchPage(position)) {
                        mCurrentPosition = position;
                        mVpPageContainer.setCurrentItem(position, false);
                    } else {  //不允许切换先定位到原来的
                        mStlNav.setCurrentTab(mCurrentPosition);
                    }

                    onPageTabSelect(position);

                }

                @Override
                public void onTabReselect(int position) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Hook for subclasses to block a tab change, for example before login; the base class always
     * allows it.
     */
    protected boolean switchPage(int position) {
        // 默认允许切换
        return true;
    }

    /**
     * Rebuilds every tab entity from getTitles on each call, so it can refresh titles later; four
     * titles need icon arrays with at least four entries.
     */
    public void updataTabName() {
        mTitles = getTitles();
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabs.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mStlNav.setTabData(tabs);
    }

    /**
     * On the first call the list is empty, so no notification is sent; at that point mAdapter is
     * still null. Later calls refill the list and notify the existing adapter.
     */
    private void configHomePage() {
        boolean update = false;
        if (mFragments != null && mFragments.size() != 0) {//已有页面时先清空
            update = true;
            mFragments.clear();
        }

        mFragments.addAll(getFragments());
        if (update) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void initConfig() {

        // Network callback registration and the release version check run only inside the
        // permission callback; the steps after this call run immediately.
        PermissionTool.checkPermission(this, "", "", new Runnable() {
            @Override
            public void run() {
                NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    connMgr.registerNetworkCallback(networkRequest, networkCallback);
                    mNetworkCallback = networkCallback;
                }

                //只check是否有新版本
                checkNewVersion();
            }
        }, null, Manifest.permission.ACCESS_NETWORK_STATE);



        AppManagerService appManagerService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        if (appManagerService != null) {
            appManagerService.checkNewDebugVersion(this);
        }

        //还原现场，跳转到上个页面需要的页面
        if (TextUtils.isEmpty(openPageParam)) {
            openPageParam = getIntent().getStringExtra("openPageParam");
        }
        if (!TextUtils.isEmpty(openPageParam)) {
            // Expects a JSON object such as {"key":"x"}; a non-empty key reopens that RN page to
            // restore where the user left off.
            JSONObject jsonObject = JSON.parseObject(openPageParam);
            String key = jsonObject.getString("key");
            if (!TextUtils.isEmpty(key)) {
                RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage(key);
                }
            }
        }
    }

    protected void checkNewVersion() {
        AppManagerService appManagerService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_MANAGER);
        if (appManagerService != null) {
            appManagerService.checkNewVersion(this);
        }
    }


    private void initBroadcastReceiver() {
        // The null guard prevents registering a second receiver if this runs again.
        if (wxResultReceiver == null) {
            wxResultReceiver = new WxResultReceiver();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(wxResultReceiver, new IntentFilter("com.bm001.arena.wxpayResult"));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RNBootManage.mMainPageLife = false;
        // Both listeners come from the deferred setup, so each is released only if it was created.
        if (mNetworkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mNetworkCallback);
        }
        if (wxResultReceiver != null) {
            // The static result callback is cleared before unregistering; an unregister failure is
            // logged and ignored.
            WxResultReceiver.setWxResultCallback(null);
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the RN boot manager the app moved to the background whenever the home page stops.
        RNBootManage.getInstance().onSwitchBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // Missing user info after the user backed out of login closes the home page; otherwise the
        // session is validated.
        if (userInfoService != null && userInfoService.getUserInfo() == null) {
            if (BasisLoginActivity.mClickBack) {
                finish();
                return;
            } else {
                checkUserInfo();
            }
        }

        // Each task is flagged and removed before lazy() runs, so it cannot run twice even if
        // lazy() throws.
        Iterator<LazyTask> iterator = mLazyTask.iterator();
        while (iterator.hasNext()) {
            LazyTask lazyTask = iterator.next();
            if (!lazyTask.mLazyFinish && lazyTask.mLazyConfig != null && lazyTask.mLazyConfig.mLazyStage == LazyStage.PAGE_RESUME) {
                lazyTask.mLazyFinish = true;
                iterator.remove();
                lazyTask.mLazyItem.lazy();
            }
        }

        UserInfoService appAbstractUserInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // Called on every resume while no user info is present.
        if (appAbstractUserInfoService != null && appAbstractUserInfoService.getUserInfo() == null) {
            appAbstractUserInfoService.getCompanyId();
        }

        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // Asks RN to show the outdated-version hint on each resume.
            rnService.doAction(RNActionTypeEnum.SHOW_APP_VERSION_LOWER_HINT);
        }

    }

    private void checkUserInfo() {
        UserInfoService appAbstractUserInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (appAbstractUserInfoService != null) {
            appAbstractUserInfoService.checkUserInfoValid(() -> {
                // The logout and toast are skipped only when the last foreground activity's direct
                // superclass is BasisLoginActivity, so a login page is not interrupted.
                if (ArenaBaseActivity.mLastForegroundActivityClass == null || ArenaBaseActivity.mLastForegroundActivityClass.getSuperclass() != BasisLoginActivity.class) {
                    UIUtils.showToastLong("用户信息失效，请重新登录");
                    appAbstractUserInfoService.logout();
                }
            });
        }
    }

    /**
     * Serves fragments straight from mFragments, returning the stored instance for each position
     * instead of constructing a new one.
     */
    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }

    /**
     * Moves pager and tab bar together without consulting switchPage or calling onPageTabSelect.
     */
    public void gotoTabPage(int index) {
        mCurrentPosition = index;
        mVpPageContainer.setCurrentItem(mCurrentPosition, false);
        mStlNav.setCurrentTab(mCurrentPosition);
    }

    private void configDebugSetting() {
    }

}
