package com.melmefen.xkchrome.sdk;

/**
 * The SDK module's build constants (a release build, as the app's).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melmefen.xkchrome.sdk";
  public static final String BUILD_TYPE = "release";
  public static final boolean TC_IS_RELEASE = true;
}
