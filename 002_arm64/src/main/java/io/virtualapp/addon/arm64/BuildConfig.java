package io.virtualapp.addon.arm64;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briberix.stealthassistant.extends64";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  public static final String PACKAGE_NAME_32BIT = "com.briberix.stealthassistant";
}
