package com.lenovo.smartframe.net;

/**
 * The one setting that points every base URL of the app at another server (the system property
 * "smartframe.server.url", for example a local replacement); unset, each keeps the URL written in the code.
 */
public final class ServerSetting {
   public static final String PROPERTY = "smartframe.server.url";

   private ServerSetting() {
   }

   public static String baseUrl(String defaultUrl) {
      String url = System.getProperty(PROPERTY);
      return url == null || url.isEmpty() ? defaultUrl : url;
   }
}
