/*
 * Retrofit interface for fetching the H5 route configuration list.
 */
package com.bm001.ehome.jzy.http.api;

import com.bm001.arena.h5.config.H5RouteConfig;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;

public interface IAppConfigApiService {


    /**
     * Takes no body; NetErrorRetrySize sets a count of three for this call.
     */
    @POST("/core/modulerouteversion/queryList")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<List<H5RouteConfig>>> queryH5RouteConfig();
}
