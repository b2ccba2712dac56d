// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
   private final int statusCode;

   public ApiException(int statusCode) {
      super(statusCode + ": sign-in failed");
      this.statusCode = statusCode;
   }

   public int getStatusCode() {
      return statusCode;
   }
}
