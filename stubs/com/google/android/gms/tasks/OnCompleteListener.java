// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
   void onComplete(Task<TResult> task);
}
