// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The account chooser (played by whoever answers the sign-in Intent) hands back a result Intent whose extras are the
 * chosen account: "id", "email", "displayName", "givenName", "familyName", "photoUrl", "serverAuthCode". A result
 * without an "id" is a failed sign-in with the status in "statusCode" (12501, cancelled, when absent).
 */
public final class GoogleSignIn {
   static final int SIGN_IN_CANCELLED = 12501;

   private GoogleSignIn() {
   }

   public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
      return new GoogleSignInClient(options);
   }

   public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
      if (data == null || data.getStringExtra("id") == null) {
         int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
         return new Task<>(null, new ApiException(status));
      }
      GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
            data.getStringExtra("displayName"), data.getStringExtra("givenName"), data.getStringExtra("familyName"),
            data.getStringExtra("photoUrl"), data.getStringExtra("serverAuthCode"));
      return new Task<>(account, null);
   }
}
