package com.garlero.riseliving;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.garlero.esrt";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "esrt";

  public static final int VERSION_CODE = 600873;

  public static final String VERSION_NAME = "22.08.100";

  public static final String MobileKeysVersionLib = "7.5.0";

  public static final String CLIENT = "esrt";
}
