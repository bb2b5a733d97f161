package com.welritia.ingles;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welritia.ingles";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "3.0.115";
  public static final String BUNDLE_NAME = "base";
}
