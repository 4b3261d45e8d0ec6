package com.landebex.mdid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landebex.mdid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tattoo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
