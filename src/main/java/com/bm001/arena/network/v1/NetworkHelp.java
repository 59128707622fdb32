/*
 * Eager singleton whose client is built once, when the class loads, so every caller shares one
 * connection pool and one interceptor chain.
 */
package com.bm001.arena.network.v1;

import com.bm001.arena.network.interceptor.NetInfoInterceptor;

import okhttp3.OkHttpClient;

/**
 * 全局共用的 OkHttpClient：Retrofit 和 BizNetworkHelp 的请求都由它发出，每个请求都经过 NetInfoInterceptor 记录
 */
public class NetworkHelp {
    private static final NetworkHelp instance = new NetworkHelp();

    /**
     * Exposed as a public final field; callers use it directly rather than through a getter.
     */
    public final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new NetInfoInterceptor())
            .build();

    public static NetworkHelp getInstance() {
        return instance;
    }
}
