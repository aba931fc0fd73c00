package com.teltatro.yaseshenjian;

/**
 * 包含构建配置相关的值。
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltatro.leitingyingxiong";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.3.750";
}
