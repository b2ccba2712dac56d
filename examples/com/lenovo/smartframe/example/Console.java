/*
 * Runs a scripted session against the app. main picks the calls file and runs this class as a
 * single JUnit test under Robolectric, whose run method starts the server and MainActivity through
 * JsBridge and replays the file line by line. Each line is a wait, a hand action dispatched by
 * reflection to Hands, or a native module call through JsBridge. Calls not yet answered stay
 * pending and are printed when a later line finds them done, and the events a line caused are
 * printed after it.
 */
package com.lenovo.smartframe.example;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The example console: does the JavaScript side's part. It starts the app under Robolectric with the local server, then
 * runs the calls in the text file named on the command line (or by -Dconsole.calls), one a line:
 * <pre>
 *   Module.method [json, arguments]     a native module's method (its Promise or Callback is added by the console)
 *   hand.name [json, arguments]         what a user's hand does (see Hands: open, type, click, back, ...)
 *   wait millis                         lets the app run for a while
 *   # a comment
 * </pre>
 * and prints what each promise or callback received and every event emitted.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
   /**
    * System property naming the calls file; main sets it so the test, which JUnitCore creates
    * itself, can read it.
    */
   private static final String CALLS = "console.calls";

   public static void main(String[] args) {
      // A single argument overrides any -D value; with no argument and no property, the process
      // exits with status 2 before Robolectric starts.
      if (args.length == 1) {
         System.setProperty(CALLS, args[0]);
      } else if (System.getProperty(CALLS) == null) {
         System.err.println("usage: Console <calls file>, or -D" + CALLS + "=<calls file>");
         System.exit(2);
      }
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
      Result result = new JUnitCore().run(Console.class);
      result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
      // Exit status is 0 only when the test passed; traces of failures have already gone to
      // stderr.
      System.exit(result.wasSuccessful() ? 0 : 1);
   }

   @Test
   public void run() throws Exception {
      JsBridge.server();
      // every phone has an ANDROID_ID: this run's is 16 random hex digits
      Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
            String.format("%016x", new Random().nextLong()));
      JsBridge bridge = JsBridge.start();
      List<JsBridge.Call> pending = new ArrayList<>();
      List<String> lines = Files.readAllLines(Paths.get(System.getProperty(CALLS)));
      for (String raw : lines) {
         // Calls files may write ${server} for the local server's URL instead of knowing it.
         String line = raw.trim().replace("${server}", JsBridge.server().url());
         if (line.isEmpty() || line.startsWith("#")) {
            continue;
         }
         System.out.println("> " + line);
         // Splits at the first space: "Auth.login [1]" gives head "Auth.login" and rest "[1]";
         // with no space, rest is empty and means no arguments.
         int space = line.indexOf(' ');
         String head = space < 0 ? line : line.substring(0, space);
         String rest = space < 0 ? "" : line.substring(space + 1).trim();
         // Only events added after this count are printed for this line.
         int before = bridge.events.size();
         // Copy of the calls pending before this line, so a call this line adds is not reported
         // again as settled later.
         List<JsBridge.Call> waiting = new ArrayList<>(pending);
         try {
            if (head.equals("wait")) {
               bridge.idle(Long.parseLong(rest));
            } else {
               // Anything but a JSON array throws JsonParseException or IllegalStateException,
               // which the catch below reports before moving on.
               JsonArray args = rest.isEmpty() ? new JsonArray() : JsonParser.parseString(rest).getAsJsonArray();
               int dot = head.indexOf('.');
               if (dot < 0) {
                  throw new IllegalArgumentException("expected Module.method: " + head);
               }
               String target = head.substring(0, dot);
               String name = head.substring(dot + 1);
               // The target "hand" goes to Hands, so a native module named hand cannot be reached
               // from a calls file.
               if (target.equals("hand")) {
                  hand(bridge.hands(), name, args);
               } else {
                  JsBridge.Call call = bridge.call(target, name, args);
                  print(call);
                  if (!call.done()) {
                     pending.add(call);
                  }
               }
            }
         } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            // These errors end only this line; any other exception fails the whole test.
            System.out.println("  error: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
         }
         for (JsBridge.Call call : waiting) {
            if (call.done()) {
               pending.remove(call);
               System.out.println("  (settled later)");
               print(call);
            }
         }
         for (JsBridge.Event event : bridge.events.subList(before, bridge.events.size())) {
            System.out.println("  event " + event);
         }
      }
   }

   /**
    * Takes the first public Hands method with this name and argument count; Gson converts each
    * argument to its parameter type and JSON null becomes null. For example, hand.click ["login"]
    * calls click("login").
    */
   private static void hand(Hands hands, String name, JsonArray args) throws IllegalAccessException {
      for (Method method : Hands.class.getMethods()) {
         if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
               values[i] = args.get(i).isJsonNull() ? null : new Gson().fromJson(args.get(i), method.getParameterTypes()[i]);
            }
            try {
               Object result = method.invoke(hands, values);
               if (result != null) {
                  System.out.println("  " + result);
               }
            } catch (InvocationTargetException e) {
               // The hand's own exception becomes the cause, so run prints it and goes on to the
               // next line.
               throw new IllegalStateException("hand." + name + " failed", e.getCause());
            }
            return;
         }
      }
      throw new IllegalArgumentException("no hand." + name + " with " + args.size() + " arguments");
   }

   /**
    * A call may show both a promise state and callbacks; each callback invocation is printed as a
    * JSON array of its arguments.
    */
   private static void print(JsBridge.Call call) {
      if (call.promise != null) {
         if (!call.promise.isSettled()) {
            System.out.println("  (promise not settled)");
         } else if (call.promise.getError() != null) {
            System.out.println("  reject: " + call.promise.getError());
         } else {
            System.out.println("  resolve: " + call.promise.getValue());
         }
      }
      for (Object[] args : call.callbacks) {
         System.out.println("  callback: " + new Gson().toJson(args));
      }
   }
}
