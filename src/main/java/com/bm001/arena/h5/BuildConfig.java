package com.bm001.arena.h5;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bm001.arena.h5";
  public static final String BUILD_TYPE = "release";
  public static final String CURRENT_PROJECT_NAME = "jzhomeland_quancheng";
}
