package com.quaneto.googleapi;

import com.lenovo.smartframe.net.ServerSetting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quaneto.googleapi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String calendarBaseUrl = ServerSetting.baseUrl("https://www.googleapis.com/calendar/v3/");

  public static final String photoBaseUrl = ServerSetting.baseUrl("https://photoslibrary.googleapis.com/");

  public static final String tokenBaseUrl = ServerSetting.baseUrl("https://www.googleapis.com/");
}
