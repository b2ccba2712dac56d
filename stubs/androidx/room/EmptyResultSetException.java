// Stand-in for androidx.room.EmptyResultSetException (room-rxjava2 is not served): only the members this app calls.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
   public EmptyResultSetException(String message) {
      super(message);
   }
}
