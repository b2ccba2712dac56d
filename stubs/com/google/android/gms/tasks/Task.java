// Stand-in for Google Sign-In (play-services-auth: a sign-in service that can't be had here): only the members this app calls.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that is already complete: with a result, or failed with an exception. */
public final class Task<TResult> {
   private final TResult result;
   private final Exception exception;

   public Task(TResult result, Exception exception) {
      this.result = result;
      this.exception = exception;
   }

   public boolean isSuccessful() {
      return exception == null;
   }

   public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
      if (exception == null) {
         return result;
      }
      if (exceptionType.isInstance(exception)) {
         throw exceptionType.cast(exception);
      }
      throw new IllegalStateException(exception);
   }

   /** The listener runs on the main thread, after the caller returns. */
   public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
      new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
      return this;
   }
}
