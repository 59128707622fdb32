/*
 * Holds the table of H5 page URL prefixes in a single, eagerly created instance. The constructor
 * seeds defaults into the inherited mH5RouteConfig map and picks the test or production variant
 * through ConfigConstant.isTestEnv(). init() then asks the server for the route list and hands it
 * to the inherited readH5RouteConfig. Callers read entries with getH5Route, as the aunt-resume
 * link in the page intercept does, and until a server response is applied they get the built-in
 * defaults.
 */
package com.bm001.ehome.jzy.server;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.h5.config.BaseH5RouteHelper;
import com.bm001.arena.h5.config.H5RouteConfig;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.ehome.jzy.http.api.IAppConfigApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class H5RouteHelper extends BaseH5RouteHelper {
    private static final H5RouteHelper mH5RouteHelper = new H5RouteHelper();

    private H5RouteHelper() {
        super();
        // The environment check runs only once, when the static instance is created at class load.
        // Switching between test and production later does not change these defaults.
        mH5RouteConfig.put("micrositePre", "https://oss.app-host.example/static/ka/microsite" + (ConfigConstant.isTestEnv() ? "test" : "") + "/index.html?");
        mH5RouteConfig.put("helpCenter", "https://oss.app-host.example/static/ka/microsite" + (ConfigConstant.isTestEnv() ? "test" : "") + "/index.html?browserFlag=1#/pages/helperCenter/list/list?t=");
        mH5RouteConfig.put("auntResume", "https://oss.app-host.example/static/ka/resume0817" + (ConfigConstant.isTestEnv() ? "-test" : "") + "/index.html#/pages/aunt/auntDetail/auntDetail?");
        mH5RouteConfig.put("customerEvaluationUrl", "https://oss.app-host.example/bmht/customerEvaluation" + (ConfigConstant.isTestEnv() ? "Test" : "") + ".html#/?");
        mH5RouteConfig.put("inviteFriendsDownUrl", "https://oss.app-host.example/jzj/download/index.html");

    }

    public static H5RouteHelper getInstance() {
        return mH5RouteHelper;
    }

    /**
     * 初始化数据
     */
    public void init() {
        // Exceptions while building the request are swallowed. onSuccess applies a response only
        // when it is non-null, reports success and carries data, so in every other case the
        // constructor defaults stay in force.
        try {
            RetrofitServiceManager.getInstance().create(IAppConfigApiService.class)
                    .queryH5RouteConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<List<H5RouteConfig>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<List<H5RouteConfig>> pNetBaseResponse) {
                            if (pNetBaseResponse != null && pNetBaseResponse.isSuccess() && pNetBaseResponse.data != null) {
                                readH5RouteConfig(pNetBaseResponse.data);
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
