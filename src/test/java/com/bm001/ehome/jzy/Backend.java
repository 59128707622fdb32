/*
 * Starts the loopback backend server and points the app's settings at it before any request is
 * made. It sets the server URL for both the app and the RN platform API, installs the login public
 * key, and then rebuilds the Retrofit base URL from the new setting.
 */
package com.bm001.ehome.jzy;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;

import java.io.IOException;

import server.BackendServer;
import server.LoginApi;

/**
 * Starts the backend stand-in on loopback and points the app's settings at it.
 */
public class Backend {
    public static BackendServer start() throws IOException {
        BackendServer server = BackendServer.start();
        BasisConfigConstant.SERVER_URL = server.url();
        com.bm001.arena.rn.BuildConfig.ARENA_PLATFORM_API = server.url();
        ConfigConstant.getInstance().mPublicKey = LoginApi.PUBLIC_KEY;
        RetrofitServiceManager.getInstance().resetBaseUrl();
        return server;
    }
}
