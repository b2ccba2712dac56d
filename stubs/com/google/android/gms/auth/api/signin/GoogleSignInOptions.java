// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the client ID and scope URIs.
 */
public final class GoogleSignInOptions {
   public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, new ArrayList<>());

   final String serverClientId;
   final List<String> scopes;

   private GoogleSignInOptions(String serverClientId, List<String> scopes) {
      this.serverClientId = serverClientId;
      this.scopes = scopes;
   }

   public static final class Builder {
      private String serverClientId;
      private final List<String> scopes;

      public Builder(GoogleSignInOptions options) {
         serverClientId = options.serverClientId;
         scopes = new ArrayList<>(options.scopes);
      }

      /**
       * No-op here; Google Sign-In adds the email scope.
       */
      public Builder requestEmail() {
         return this;
      }

      public Builder requestScopes(Scope scope) {
         scopes.add(scope.getScopeUri());
         return this;
      }

      /**
       * Flag ignored here; Google Sign-In keeps it.
       */
      public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
         this.serverClientId = serverClientId;
         return this;
      }

      public GoogleSignInOptions build() {
         return new GoogleSignInOptions(serverClientId, scopes);
      }
   }
}
