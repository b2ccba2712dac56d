// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.common.api;

public final class Scope {
   private final String scopeUri;

   public Scope(String scopeUri) {
      this.scopeUri = scopeUri;
   }

   public String getScopeUri() {
      return scopeUri;
   }
}
