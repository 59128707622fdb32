/*
 * Builds the home tab: a pull-to-refresh page with a header, a banner strip and a list of
 * app-entry groups, plus launch ads and periodic icon badges. queryMenu fetches HomeInfo on an IO
 * thread, falls back to the DB cache when the response is empty, and rewrites the menu in
 * configMenuData. On the main thread it stores the result in mHomeInfo and calls refreshView.
 * refreshView either reuses the existing group holders or rebuilds the list through showAppGroup.
 * The first lazy() call also starts a five-second icon-info poll, and after menu load a chain of
 * launch ads may be shown one after another.
 */
package com.bm001.ehome.jzy.page.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.DataCacheConfig;
import com.bm001.arena.basis.pullrefresh.item.DefaultHeader;
import com.bm001.arena.basis.pullrefresh.item.SpringView;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.na.app.base.bean.WorkspaceCustomMenuConfig;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.na.app.base.holder.adv.AdvertisingHolder;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.rn.cache.RnVersionFunctionConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNDataTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.HomeAdvertisingData;
import com.bm001.ehome.jzy.bean.HomeAppAnnotation;
import com.bm001.ehome.jzy.bean.HomeAppGroup;
import com.bm001.ehome.jzy.bean.HomeBanner;
import com.bm001.ehome.jzy.bean.HomeInfo;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bm001.ehome.jzy.http.api.IUserApiService;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.server.JZHomelandRNRequestOpenPageIntercept;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lazy page item whose first data load waits until the page resumes (see isNeedLazy). It keeps
 * group holders cached so that later refreshes can rebind them instead of recreating views.
 */
public class HomeHolder extends BaseHolder implements ILazyItem {

    /**
     * Holders for ordinary groups, in the order the groups arrive. needCacheRefresh creates the
     * list before showAppGroup clears it, so that order of calls must hold.
     */
    private List<HomeAppHolder> mItemCache;
    /**
     * Holders for the two groups drawn with HomeAppAwaitHolder. Their names are matched in both
     * needCacheRefresh and showAppGroup, and the two checks must stay identical.
     */
    private List<HomeAppAwaitHolder> mOhterItemCache;
    private HomeHeadHolder mHomeHeadHolder;
    private AdvertisingHolder mAdvertisingHolder;
    private LinearLayout mLlListContainer;
    /**
     * Static and shared across instances. refreshPage resets it to an empty string after a
     * logged-in refresh.
     */
    public static String mOpenRN = "";
    private LinearLayout mLlAdvContainer;
    private HomeInfo mHomeInfo;
    /**
     * Filled only by showAppGroup; it is the set of holders that showHomeAppIconInfo updates.
     */
    private List<HomeAppHolder> mHomeAppHolderList;
    private View mRlInviteEnterContainer;
    /**
     * Set on the first lazy() call so that repeated resumes start only one icon-info polling loop.
     */
    private boolean mStartQueryHomeAppIconInfoFlag;
    private List<RnVersionFunctionConfig> mRnVersionFunctionConfigs;
    private List<WorkspaceCustomMenuConfig> mWorkspaceCustomMenuConfigs;
    /**
     * Cache descriptor for the home menu. Its key and class are used when reading and writing the
     * DB cache in queryMenu.
     */
    private DataCacheConfig mHomeInfoCacheConfig = new DataCacheConfig("HomeInfo", true, true, HomeInfo.class);

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home;
    }

    /**
     * Binds the header background, containers and header holder, then enables top-only
     * pull-to-refresh. A pull refreshes the header and reloads the menu.
     */
    @Override
    protected void initViewConfig() {
        //加载背景图片
        ImageView ivHeadBg = $(R.id.iv_head_bg);
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.example/jzhomeland_resource/appimage/home/home_head_bg_new_%s.png?t=1", "jzhomeland_quancheng")).into(ivHeadBg);
        mLlAdvContainer = $(R.id.ll_adv_container);
        mLlListContainer = $(R.id.ll_list_container);
        LinearLayout llHeadContainer = $(R.id.ll_head_container);
        mHomeHeadHolder = new HomeHeadHolder();
        llHeadContainer.addView(mHomeHeadHolder.getRootView());

        Map<String, String> queryParams = new HashMap<>(1);
        queryParams.put("key", "clue_demand_data");
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        SpringView svRoot = $(R.id.sv_content);
        svRoot.setEnable(true);
        svRoot.setGive(SpringView.Give.TOP);
        svRoot.setHeader(new DefaultHeader(svRoot.getContext()));
        svRoot.setListener(new SpringView.OnFreshListener(){

            @Override
            public void onRefresh() {
                if(mHomeHeadHolder!=null){
                    mHomeHeadHolder.refreshData();
                }
                // The callback stops the refresh animation when queryMenu's query ends, with or
                // without a HomeInfo.
                queryMenu(() -> svRoot.onFinishFreshAndLoad(true));
            }

            @Override
            public void onLoadmore() {
            }
        });
    }

    /**
     * 本地缓存区分版本处理
     */
    private DataCacheConfig loadCacheConfig() {
        // Compares the installed version code with the one last stored under
        // "workspace_data_version". For example, a stored 0 on first run, or 41 against an
        // installed 42, turns off cache reading and stores 42.
        Integer buildCode = AppUtils.getVersionCode(UIUtils.getContext());
        Integer prevBuildCode = CacheApplication.getInstance().readSpCache("workspace_data_version", int.class, 0);
        if(prevBuildCode==0 || !buildCode.equals(prevBuildCode)){
            //当前版本不一致的时候, 不适用本地内存，禁止读取
            mHomeInfoCacheConfig.mNeedReadCache = false;
            // After this write, later calls in the same session see equal codes and skip this
            // branch, but mNeedReadCache is not set back to true here.
            CacheApplication.getInstance().refreshSpCache("workspace_data_version", int.class, buildCode, true);
        }
        return mHomeInfoCacheConfig;
    }

    /**
     * Refreshes the header and the WeChat service info, then runs the menu pipeline. A synchronous
     * exception while building the request is swallowed, so the callback then never runs.
     */
    private void queryMenu(Runnable callback){
        try {
            if(mHomeHeadHolder!=null){
                mHomeHeadHolder.refreshData();
            }
            queryWechatServer();
            RetrofitServiceManager.getInstance().create(IUserApiService.class).queryHomeInfo()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<NetBaseResponse<HomeInfo>, HomeInfo>() {
                        @Override
                        public HomeInfo apply(NetBaseResponse<HomeInfo> response) throws Exception {
                            // A missing response or data falls back to the last cached HomeInfo,
                            // which may itself be null. A null here ends the query as an error.
                            if(response==null || response.data==null){
                                //获取本地菜单配置数据
                                return (HomeInfo) CacheApplication.getInstance().loadSingleDBCache(loadCacheConfig().key, loadCacheConfig().clazz);
                            }
                            //缓存最新菜单配置数据
                            if(response!=null && response.data!=null){
                                // Fresh data overwrites the cache under the same key that the
                                // fallback above reads.
                                CacheApplication.getInstance().refreshDBCache(loadCacheConfig().key, response.data);
                                return response.data;
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HomeInfo, HomeInfo>() {
                        @Override
                        public HomeInfo apply(HomeInfo homeInfo) throws Exception {
                            // configMenuData changes appGroupList in place on the IO thread,
                            // before the main thread sees the object.
                            if(homeInfo!=null){
                                //解析菜单项管理配置数据
                                if(homeInfo.appGroupList!=null){
                                    configMenuData(homeInfo);
                                }
                            }
                            return homeInfo;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HomeInfo, HomeInfo>() {
                        @Override
                        public HomeInfo apply(HomeInfo homeInfo) throws Exception {
                            return homeInfo;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<HomeInfo>() {
                        @Override
                        public void onSuccess(HomeInfo homeInfo) {
                            // mHomeInfo is replaced only by non-null results, so a failed fetch
                            // leaves the previous menu on screen.
                            if(homeInfo!=null) {
                                mHomeInfo = homeInfo;
                                refreshView();
                                showAppLaunchAdv();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if(callback!=null){
                                callback.run();
                            }
                        }
                    });
        }catch (Exception e){
        }
    }

    /**
     * The "newInstall" flag defaults to true when it is absent. The first call after install only
     * clears it, and every later call queries launch ads.
     */
    private void showAppLaunchAdv() {
        if (CacheApplication.getInstance().readFastKVCache("newInstall", boolean.class, true)){
            // 首次安装不展示启动广告，只清除标记
            CacheApplication.getInstance().refreshFastKVCache("newInstall", boolean.class, false);
        }else {
            queryAppLaunchAdv();
        }
    }

    /**
     * Requests the WeChat service info with type 2. Any "url" or "corpId" present in the map
     * response is copied into static fields of JZHomelandRNRequestOpenPageIntercept, and a missing
     * key leaves the old value in place.
     */
    private void queryWechatServer() {
        try{
            Map<String, Object> queryParams = new HashMap<>(1);
            queryParams.put("type",2);
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryWechatServer(
                    RetrofitServiceManager.getInstance().getRequestBody(queryParams))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse netBaseResponse) {
                            if(netBaseResponse!=null && netBaseResponse.data!=null){
                                Map<String,Object> data = (Map<String, Object>) netBaseResponse.data;
                                if(data.containsKey("url")){
                                    JZHomelandRNRequestOpenPageIntercept.mWechatServerUrl = (String) data.get("url");
                                }
                                if(data.containsKey("corpId")){
                                    JZHomelandRNRequestOpenPageIntercept.mWechatServerCorpId = (String) data.get("corpId");
                                }
                            }
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Post-processes the menu in two passes per non-empty group. First it hides disabled RN
     * routes, then it appends custom entries configured for this app. Groups with a null or empty
     * appList get neither pass.
     */
    private void configMenuData(HomeInfo homeInfo) {
        List<HomeAppGroup> appGroupList = homeInfo.appGroupList;
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            // Without an RN service the configs keep their previous value, which may be null, and
            // the hiding pass is skipped.
            mRnVersionFunctionConfigs = rnService.getData(RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG);
        }
        // 工作台菜单配置
        workspaceCustomMenuConfig();
        if (appGroupList.size() != 0) {
            for (HomeAppGroup group : appGroupList) {
                // 屏蔽入口
                if(null!=group.appList&&group.appList.size()!=0){
                    if(mRnVersionFunctionConfigs!=null){
                        for(JZHomelandHomeAppItem appItem:group.appList){
                            for (RnVersionFunctionConfig versionFunctionConfig : mRnVersionFunctionConfigs) {
                                if(!versionFunctionConfig.useFlag){
                                    for (String router : versionFunctionConfig.router) {
                                        if(router.equals(appItem.path) || ("rn://"+router).equals(appItem.path)){
                                            appItem.path = "rn://EmptyApp";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 根据配置新增入口
                    try {
                        // Custom configs come from workspaceCustomMenuConfig, already filtered to
                        // this app's config name. Any exception in this pass is swallowed, so some
                        // items may have been added before a failure.
                        if (mWorkspaceCustomMenuConfigs != null && mWorkspaceCustomMenuConfigs.size() != 0) {
                            for (WorkspaceCustomMenuConfig customMenuConfig : mWorkspaceCustomMenuConfigs) {
                                boolean needCheckOEM = !TextUtils.isEmpty(customMenuConfig.appConfigName);
                                boolean isMatchingOEM = false;
                                if(needCheckOEM){
                                    isMatchingOEM = "jzhomeland_quancheng".equals(customMenuConfig.appConfigName);
                                }else{
                                    isMatchingOEM = true;
                                }
                                if (isMatchingOEM) {
                                    // Matching is by exact group name; group.name must be non-null
                                    // here or the loop throws into the catch above.
                                    if (group.name.equals(customMenuConfig.groupName)) {
                                        for (HomeAppItem item : customMenuConfig.menuItems) {
                                            // Round-trips through JSON to turn a HomeAppItem into
                                            // a JZHomelandHomeAppItem, then marks it with state 1
                                            // before appending.
                                            JZHomelandHomeAppItem homelandItem = JSON.parseObject(JSON.toJSONString(item), JZHomelandHomeAppItem.class);
                                            homelandItem.state = 1;
                                            group.appList.add(homelandItem);
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }

            }
        }
    }


    /**
     * Renders the header and banners from mHomeInfo. It then rebinds the group holders in place,
     * or rebuilds the list when the cached holder counts no longer match the groups.
     */
    @Override
    public void refreshView() {
        if(mHomeInfo==null){
            return;
        }
        if(mHomeHeadHolder!=null){
            mHomeHeadHolder.configHead(mHomeInfo);
        }
        if(mHomeInfo.bannerList!=null && !mHomeInfo.bannerList.isEmpty()){
            mLlAdvContainer.setVisibility(View.VISIBLE);
            // The banner holder is created once and reused. The header loses its bottom margin
            // whenever banners are present.
            if(mAdvertisingHolder==null){
                mAdvertisingHolder = new AdvertisingHolder();
                // The corner radius is 1.2 times the 10dp size; for example, a 30px getDip10 gives
                // a 36px radius.
                mAdvertisingHolder.mRadius = (int) (UIUtils.getDip10() * 1.2f);
                mLlAdvContainer.addView(mAdvertisingHolder.getRootView());
            }
            mHomeHeadHolder.setMarginBottom(0);
            ArrayList<AdvertisingData> dataList = new ArrayList<>(mHomeInfo.bannerList.size());
            for(HomeBanner homeBanner:mHomeInfo.bannerList){
                AdvertisingData advertisingData = new AdvertisingData();
                advertisingData.imageUrl = homeBanner.imgUrl;
                JSONObject router = new JSONObject();
                router.put("route", homeBanner.path);
                // Each banner path is wrapped as a JSON object with a single "route" key, the link
                // format the advertising holder receives.
                advertisingData.linkUrl = router.toJSONString();
                advertisingData.linkType = "1"; //默认跳app内
                dataList.add(advertisingData);
            }
            mAdvertisingHolder.setData(dataList);
        }else{
            // With no banners the strip is hidden and the header gets a 10dp bottom margin. This
            // happens only when the header holder exists.
            if(mHomeHeadHolder!=null){
                mLlAdvContainer.setVisibility(View.GONE);
                mHomeHeadHolder.setMarginBottom(UIUtils.getDip10());
            }
        }

        // needCacheRefresh also creates the holder caches that showAppGroup clears, so it must run
        // first.
        if(!needCacheRefresh()){
            showAppGroup();
        }
    }

    /**
     * Clears every view and cache, then creates one holder per group in server order. Await-style
     * groups go to mOhterItemCache and the rest to mItemCache and mHomeAppHolderList.
     */
    private void showAppGroup(){
        if(mHomeAppHolderList==null){
            mHomeAppHolderList = new ArrayList<>(mHomeInfo.appGroupList.size());
        }
        mLlListContainer.removeAllViews();
        mItemCache.clear();
        mOhterItemCache.clear();
        mHomeAppHolderList.clear();
        for(HomeAppGroup homeAppGroup:mHomeInfo.appGroupList){
            if("敬请期待".equals(homeAppGroup.name) || "测试快捷工具".equals(homeAppGroup.name)){
                HomeAppAwaitHolder homeAppAwaitHolder = new HomeAppAwaitHolder(mLlListContainer);
                mOhterItemCache.add(homeAppAwaitHolder);
                mLlListContainer.addView(homeAppAwaitHolder.getRootView());
                homeAppAwaitHolder.setData(homeAppGroup);
            }else{
                HomeAppHolder homeAppHolder = new HomeAppHolder(mLlListContainer);
                mItemCache.add(homeAppHolder);
                mLlListContainer.addView(homeAppHolder.getRootView());
                homeAppHolder.setData(homeAppGroup);
                mHomeAppHolderList.add(homeAppHolder);
            }
        }
    }

    //已有holder数量与分组数量一致时直接复用并返回true，否则需要重建列表
    private boolean needCacheRefresh() {
        // Lazily creates both caches, then splits the groups the same way showAppGroup does.
        if(mItemCache==null){
            mItemCache = new ArrayList<>(mHomeInfo.appGroupList.size());
        }
        if(mOhterItemCache==null){
            mOhterItemCache = new ArrayList<>(2);
        }
        List<HomeAppGroup> appGroupList = new ArrayList<>(mHomeInfo.appGroupList.size());
        List<HomeAppGroup> otherAppGroupList = new ArrayList<>(2);
        for(HomeAppGroup homeAppGroup:mHomeInfo.appGroupList){
            if("敬请期待".equals(homeAppGroup.name) || "测试快捷工具".equals(homeAppGroup.name)){
                otherAppGroupList.add(homeAppGroup);
            }else{
                appGroupList.add(homeAppGroup);
            }
        }
        //数组比较
        boolean itemResult = false;
        // Counts alone decide reuse. With 3 cached ordinary holders and 4 incoming groups, no
        // rebind happens here and the result is false.
        if(mItemCache.size() == appGroupList.size()){
            for (int i = 0; i < appGroupList.size(); i++) {
                mItemCache.get(i).setData(appGroupList.get(i));
            }
            itemResult = true;
        }
        boolean otherResult = false;
        if(mOhterItemCache.size() == otherAppGroupList.size()){
            for (int i = 0; i < otherAppGroupList.size(); i++) {
                mOhterItemCache.get(i).setData(otherAppGroupList.get(i));
            }
            otherResult = true;
        }
        // Both lists must match. When only one matches, its holders are rebound here and then
        // rebuilt anyway by showAppGroup.
        return itemResult && otherResult;
    }

    /**
     * Reloads the menu without a pull-to-refresh animation to finish.
     */
    public void refreshAllData() {
        queryMenu(null);
    }

    /**
     * Acts only when a user token exists. It runs any launch ad deferred while another page was in
     * front, then resets mOpenRN.
     */
    public void refreshPage() {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if(userInfoService!=null && !TextUtils.isEmpty(userInfoService.getToken())){
            if("message".equals(mOpenRN)){
            }else if("rn://setting".equals(mOpenRN)){
            }
            if(mAdvCallback!=null){
                mAdvCallback.run();
                // Cleared after running so a deferred ad is shown at most once.
                mAdvCallback = null;
            }
            mOpenRN = "";
        }
    }

    public void onResume() {
        refreshPage();
    }

    public void onPause() {

    }

    /**
     * Set by showNextAdv when the next ad in the chain is due but MainActivity is not in the
     * foreground.
     */
    private Runnable mAdvCallback;
    @Override
    public LazyConfig isNeedLazy() {
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    /**
     * Each resume reloads the menu, but the icon-info polling loop starts only once per holder.
     */
    @Override
    public void lazy() {
        queryMenu(null);
        if (!mStartQueryHomeAppIconInfoFlag){
            mStartQueryHomeAppIconInfoFlag = true;
            startQueryHomeAppIconInfo();
        }
    }

    private void startQueryHomeAppIconInfo(){
        // Polls five seconds later and only while MainActivity is in front and not finishing;
        // otherwise it looks again five seconds later.
        UIUtils.postDelayed(()->{
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            if (foregroundActivity instanceof MainActivity && !foregroundActivity.isFinishing()){
                queryHomeAppIconInfo();
            }else{
                startQueryHomeAppIconInfo();
            }
        },5*1000);
    }

    private void queryHomeAppIconInfo() {
        try{
            RetrofitServiceManager.getInstance().create(IUserApiService.class).queryHomeAppIconInfo().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<HomeAppAnnotation>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<JZHomelandDataList<HomeAppAnnotation>> response) {
                            if (response != null && response.data != null && response.data.dataList != null) {
                                showHomeAppIconInfo(response.data.dataList);
                            }
                        }

                        // The next poll is scheduled whether the answer came or failed.
                        @Override
                        public void onFinish() {
                            startQueryHomeAppIconInfo();
                        }
                    });
        }catch (Exception e){
        }
    }

    /**
     * Icon info goes only to ordinary group holders. It is dropped if the list has not been built
     * yet.
     */
    private void showHomeAppIconInfo(List<HomeAppAnnotation> dataList) {
        if (dataList == null || dataList.isEmpty() || mHomeAppHolderList == null || mHomeAppHolderList.isEmpty()){
            return;
        }
        for (HomeAppHolder holder : mHomeAppHolderList) {
            holder.showHomeAppIconInfo(dataList);
        }
    }

    /**
     * Loads the custom menu config from the DB cache once and keeps only entries for this app's
     * config name. With an empty cache it stays null and is tried again on the next menu load.
     */
    private void workspaceCustomMenuConfig() {
        if (mWorkspaceCustomMenuConfigs != null) {
            return;
        }
        try {
            String cacheData = CacheApplication.getInstance().loadSingleDBCache("workspaceCustomMenuConfig", String.class);
            if (!TextUtils.isEmpty(cacheData)) {
                List<WorkspaceCustomMenuConfig> configs = new ArrayList<>(1);
                // The list is filled first and then set, so a menu load on another thread never
                // sees it half filled. A parse failure is caught below and leaves it null.
                List<WorkspaceCustomMenuConfig> array = JSON.parseArray(cacheData, WorkspaceCustomMenuConfig.class);
                for (WorkspaceCustomMenuConfig customConfig : array) {
                    if ("jzhomeland_quancheng".equals(customConfig.appConfigName)) {
                        configs.add(customConfig);
                    }
                }
                mWorkspaceCustomMenuConfigs = configs;
            }
        }catch(Throwable thr){
        }
    }

    /**
     * Fetches launch ads and links them into a chain through nextAdv. For example, ads A, B, C get
     * A.nextAdv = B and B.nextAdv = C. The chain is walked from the first ad, one popup at a time.
     */
    private void queryAppLaunchAdv(){
        Map<String,Object> params = new HashMap(2);
        params.put("position",14);
        try{
            RetrofitServiceManager.getInstance().create(IBizApiService.class).queryHomeAdvertising()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<JZHomelandDataList<HomeAdvertisingData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<JZHomelandDataList<HomeAdvertisingData>> response) {
                            if(response!=null && response.data!=null && !response.data.isEmpty()){
                                HomeAdvertisingData prevAdv = null;
                                for(HomeAdvertisingData advertisingData:response.data.dataList){
                                    if(prevAdv!=null){
                                        prevAdv.nextAdv = advertisingData;
                                    }
                                    prevAdv = advertisingData;
                                }
                                // The chain starts only if MainActivity is in front when the
                                // response arrives; otherwise this batch is dropped.
                                Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
                                if (foregroundActivity != null && foregroundActivity instanceof MainActivity && !foregroundActivity.isFinishing()) {
                                    checkNeedShow(response.data.dataList.get(0));
                                }
                            }
                        }

                        // HomeAdvertisingPopup.checkNeedHint decides per ad, under the
                        // "appLaunchAdvertising" key, whether to show it or skip straight to the
                        // next one.
                        private void checkNeedShow(HomeAdvertisingData homeAdv){
                            HomeAdvertisingPopup.checkNeedHint(homeAdv, "appLaunchAdvertising", new Runnable() {
                                @Override
                                public void run() {
                                    showAdvPopup(homeAdv);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showNextAdv(homeAdv);
                                }
                            });
                        }

                        // The popup is destroyed on dismiss, and dismissing it moves the chain on
                        // to the next ad.
                        private void showAdvPopup(HomeAdvertisingData homeAdv) {
                            new XPopup.Builder(ArenaBaseActivity.getForegroundActivity())
                                    .isDestroyOnDismiss(true)
                                    .maxWidth(UIUtils.getScreenWidth())
                                    .isRequestFocus(false)
                                    .asCustom(new HomeAdvertisingPopup(ArenaBaseActivity.getForegroundActivity(), homeAdv) {
                                        @Override
                                        protected void onDismiss() {
                                            super.onDismiss();
                                            showNextAdv(homeAdv);
                                        }
                                    }).show();
                        }

                        // The chain ends when nextAdv is null. Otherwise the next ad is checked
                        // after 500 ms if MainActivity is still in front, or it is deferred into
                        // mAdvCallback for refreshPage to run.
                        private void showNextAdv(final HomeAdvertisingData adv) {
                            if(adv.nextAdv!=null){
                                if(ArenaBaseActivity.getForegroundActivity() instanceof MainActivity){
                                    UIUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkNeedShow(adv.nextAdv);
                                        }
                                    }, 500);
                                }else{
                                    // Only the latest deferred step is kept; a newer one replaces
                                    // an older one not yet run.
                                    mAdvCallback = new Runnable() {
                                        @Override
                                        public void run() {
                                            checkNeedShow(adv.nextAdv);
                                        }
                                    };
                                }
                            }
                        }
                    });
        }catch (Exception e){

        }
    }

}
