package com.bm001.arena.basis;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean PRODUCTION_ENV = true;
    public static final boolean DEVELOPER_APK = false;
    public static final String DEVELOP_ENV_API = "https://dev-gateway.example/ehome-cloud";
    public static final String DEVELOP_ENV_API_PRE = "https://dev-gateway.example";
    public static final String TEST_ENV_API = "https://test-api.example";
    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_KEY = "";
    public static final boolean SCREEN_SHOT_OBSERVE = false;
    public static final String UMENG_CHANNEL = "Umeng";
    public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.basis";
}
