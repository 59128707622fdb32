package com.bm001.ehome.jzy.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bm001.ehome.jzy.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean MAIN_PROJECT = false;
    public static final boolean DEVELOPER_APK = false;
    public static final String CURRENT_PROJECT_NAME = "jzhomeland_quancheng";

    public static final boolean FIXED_COMPANY_ID = true;
}
