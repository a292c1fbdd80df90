package com.inventory.sales.invoice.fmcg.storemanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.inventory.sales.invoice.fmcg.storemanager";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.17.1";
  public static final int VERSION_CODE = 65;
}
