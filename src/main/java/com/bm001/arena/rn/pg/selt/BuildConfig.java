package com.bm001.arena.rn.pg.selt;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.rn.pg.selt";
  public static final boolean DEVELOPER_APK = false;
  public static final boolean ENABLE_AGORA = false;
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
