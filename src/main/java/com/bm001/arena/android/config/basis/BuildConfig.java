package com.bm001.arena.android.config.basis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";

  public static final boolean DEVELOPER_APK = false;

  public static final boolean PRODUCTION_ENV = true;  //生产环境
  public static final String DEVELOP_ENV_API = "https://dev-gateway.example/ehome-cloud";  //开发环境
  public static final String DEVELOP_ENV_API_PRE = "https://dev-gateway.example";  //开发环境
  public static final String TEST_ENV_API = "https://test-api.example";  //测试环境
  public static final String RELEASE_ENV_API = "https://api.example";  //生产环境+内测
  public static final int PROJECT_ID = 32;
  public static final boolean JZHOMELAND_CUSTOM_SHELL = false;
  public static final boolean JZJ_CUSTOM_SHELL = false;
  public static final String ROUTE_NAME_LOGIN = "/jzhomeland/Login";
  public static final String ROUTE_NAME_MAIN = "/jzhomeland/MainPage";
  public static final String CURRENT_PROJECT_NAME = "jzhomeland_quancheng";
  public static final String RN_MODULE_NAME = "RN_Main";
  public static final String COMPANY_ID = "COMPANY_ID_PLACEHOLDER";  //企业编号
  public static final boolean NEED_IM = false;
  public static final boolean UPLOAD_APP_STORE = true;
  public static final boolean NEED_WX_LOGIN = true;
  public static final boolean NEED_AUTO_UPDATE = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.android.config.basis";
  public static final String SERVER_PROTOCOL = "https://static.example/docs/service.html";

  public static final String PRIVACY_POLICY = "https://static.example/docs/privacy-policy.html";
}
