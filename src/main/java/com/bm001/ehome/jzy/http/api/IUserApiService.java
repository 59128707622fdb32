/*
 * Retrofit endpoints for login and the home and card screens: sending a verification code, logging
 * in by phone code, loading home icon annotations, the home page payload and the aunt card. Each
 * is a POST returning an RxJava Observable of NetBaseResponse.
 */
package com.bm001.ehome.jzy.http.api;

import com.bm001.arena.na.app.base.bean.user.LoginData;
import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.HomeAppAnnotation;
import com.bm001.ehome.jzy.bean.HomeInfo;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Also inherits IBaseUserApiService. Every method here except loginByCode carries
 * NetErrorRetrySize with count 3, so the login request is the one call not marked for retry.
 */
public interface IUserApiService extends IBaseUserApiService {


    /**
     * 发送验证码
     */
    @NetErrorRetrySize(count = 3)
    @POST("/core/verify/appSend")
    Observable<NetBaseResponse> sendCode(
            @Body RequestBody requestBody
    );

    /**
     * 手机号登录
     */
    @POST("/core/oauth/phoneLogin")
    Observable<NetBaseResponse<LoginData>> loginByCode(
            @Body RequestBody requestBody
    );

    /**
     * 查询首页功能图标
     */
    @NetErrorRetrySize(count = 3)
    @POST("/buildstation/queryHomeAnnotation")
    Observable<NetBaseResponse<JZHomelandDataList<HomeAppAnnotation>>> queryHomeAppIconInfo();

    /**
     * 查询首页，信息
     */
    @NetErrorRetrySize(count = 3)
    @POST("/buildstation/queryHomePage")
    Observable<NetBaseResponse<HomeInfo>> queryHomeInfo();


    /**
     * 查询阿姨名片
     */
    @NetErrorRetrySize(count = 3)
    @POST("/my/queryUserCard")
    Observable<NetBaseResponse<AuntCardInfo>> queryUserCard();
}
