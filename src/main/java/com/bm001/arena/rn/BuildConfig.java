package com.bm001.arena.rn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    // workspace全局控制编译环境
    public static final boolean PRODUCTION_ENV = true;

    // arena平台地址
    public static String ARENA_PLATFORM_API = "https://platform.example";

    // RN打出离线安装包标识
    public static final boolean DEVELOPER_APK = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.rn";

    public static final String BUILD_TYPE = "release";

    //RN项目的项目id
    public static final int PROJECT_ID = 32;
    //RN项目的名
    public static final String RN_PROJECT_NAME = "jzHomeland";
    //讯飞语音识别应用id
    public static final String XUNFEI_APPID = "YOUR_XUNFEI_APPID";
    //路由名称
    public static final String RN_ROUTE_NAME = "jzHomeland";
    //RN项目使用到的资源版本号
    public static final String ASSETS_RN_VERSION = "2.0.0";
    //RN项目所支持中间层的最小版本
    public static final String RN_SUPPORT_MIN_VERSION = "2.0.0";
    //RN项目的sv值
    public static final int RN_SUPPORT_SV_VALUE = 1;

    //RN项目的资源文件名称
    public static final String RN_BUNDLE_FILE_NAME = "ehome.bundle";
    //是否开启预加载检查
    public static final boolean NEED_RN_OPEN_PRE_CHECK = false;
    //是否需要拆分RN运行环境
    public static final boolean NEED_RN_SPLIT_RUNTIME = true;
    //是否需要监听截屏
    public static final boolean SCREEN_SHOT_OBSERVE = false;
    //当前项目名称
    public static final String CURRENT_PROJECT_NAME = "jzhomeland_quancheng";
    //是否支持hermes
    public static final boolean ENABLE_HERMES = false;
    //子包的版本号
    public static final String SUBPACKAGE_VERSION = "1.0.0";
    //是否为纯RN环境使用
    public static final boolean NEED_PURE_RN_RUNTIME = false;
    //是否使用RN脚本构建的apk
    public static final boolean USE_RN_SCRIPT_BUILD_APP = true;
    //react-native版本号
    public static final String REACT_NATIVE_VERSION = "0.68.1";
}
