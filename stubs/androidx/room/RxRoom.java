// Stand-in for androidx.room.RxRoom (room-rxjava2 is not served): only the members this app calls; hands on to RxJava.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public final class RxRoom {
   private RxRoom() {
   }

   /** Runs the query on each subscription; a thrown exception (EmptyResultSetException for no row) is the error. */
   public static <T> Single<T> createSingle(Callable<T> callable) {
      return Single.fromCallable(callable);
   }
}
