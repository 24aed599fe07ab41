package com.qw.fish;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.os.crazyfish.ad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "f7F7_zs";
  public static final int VERSION_CODE = 100007601;
  public static final String VERSION_NAME = "7.6.1.0";
  public static final String FLAVOR_product = "f7";
  public static final String FLAVOR_params = "f7_zs";
  public static final String UPDATE_CONFIG_URL = "https://update.example/hot_update/100007601/hot_update_config_android.json";
}
