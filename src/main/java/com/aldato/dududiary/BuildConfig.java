package com.aldato.dududiary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aldato.dududiary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "2.3.3";
  public static final String BASE_URL = "http://staging.service.example";
  public static final boolean IS_STAGING = true;
}
