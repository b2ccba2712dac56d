// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A promise that keeps what it is settled with (the JavaScript side reads it). */
public class PromiseImpl implements Promise {
   private final CountDownLatch settled = new CountDownLatch(1);
   private volatile Object value;
   private volatile Throwable error;

   @Override
   public void resolve(Object value) {
      this.value = value;
      settled.countDown();
   }

   @Override
   public void reject(Throwable throwable) {
      this.error = throwable;
      settled.countDown();
   }

   @Override
   public void reject(String code, String message) {
      reject(new Exception(code + ": " + message));
   }

   public boolean isSettled() {
      return settled.getCount() == 0;
   }

   public boolean await(long millis) throws InterruptedException {
      return settled.await(millis, TimeUnit.MILLISECONDS);
   }

   public Object getValue() {
      return value;
   }

   public Throwable getError() {
      return error;
   }
}
