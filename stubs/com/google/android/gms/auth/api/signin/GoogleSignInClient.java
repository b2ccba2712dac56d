// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
   /** Action of the sign-in Intent; its extras "serverClientId" and "scopes" (String[]) say what is asked for. */
   public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

   private final GoogleSignInOptions options;

   GoogleSignInClient(GoogleSignInOptions options) {
      this.options = options;
   }

   public Intent getSignInIntent() {
      return new Intent(ACTION_SIGN_IN)
            .putExtra("serverClientId", options.serverClientId)
            .putExtra("scopes", options.scopes.toArray(new String[0]));
   }

   /** Nothing is kept on the device between sign-ins here, so signing out always succeeds. */
   public Task<Void> signOut() {
      return new Task<>(null, null);
   }
}
