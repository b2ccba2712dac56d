// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds the chosen account's fields as strings, parsing the photo URL into a Uri only when asked.
 */
public final class GoogleSignInAccount {
   private final String id;
   private final String email;
   private final String displayName;
   private final String givenName;
   private final String familyName;
   private final String photoUrl;
   private final String serverAuthCode;

   GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, String photoUrl,
         String serverAuthCode) {
      this.id = id;
      this.email = email;
      this.displayName = displayName;
      this.givenName = givenName;
      this.familyName = familyName;
      this.photoUrl = photoUrl;
      this.serverAuthCode = serverAuthCode;
   }

   public String getId() {
      return id;
   }

   public String getEmail() {
      return email;
   }

   public String getDisplayName() {
      return displayName;
   }

   public String getGivenName() {
      return givenName;
   }

   public String getFamilyName() {
      return familyName;
   }

   public Uri getPhotoUrl() {
      return photoUrl == null ? null : Uri.parse(photoUrl);
   }

   public String getServerAuthCode() {
      return serverAuthCode;
   }
}
