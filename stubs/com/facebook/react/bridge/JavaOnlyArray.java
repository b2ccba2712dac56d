// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array backed by a Java list. */
public class JavaOnlyArray implements ReadableArray {
   private final ArrayList<Object> list;

   public JavaOnlyArray(List<?> values) {
      this.list = new ArrayList<>(values);
   }

   @Override
   public int size() {
      return list.size();
   }

   @Override
   public ArrayList<Object> toArrayList() {
      return new ArrayList<>(list);
   }

   @Override
   public String toString() {
      return list.toString();
   }
}
