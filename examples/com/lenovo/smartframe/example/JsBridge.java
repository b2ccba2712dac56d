package com.lenovo.smartframe.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lenovo.smartframe.MainActivity;
import com.lenovo.smartframe.net.IotDeviceManager;
import com.lenovo.smartframe.net.ServerSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Plays the JavaScript side: starts the local server and the app (MainApplication, MainActivity) under Robolectric, takes the
 * native modules from the app's own ReactNativeHost, calls their @ReactMethods and records what comes back.
 */
public final class JsBridge {
   private static LocalServer server;

   /** One JavaScript call's outcome: the promise it was given, or what its callback received. */
   public static final class Call {
      public final PromiseImpl promise;
      public final List<Object[]> callbacks = new CopyOnWriteArrayList<>();

      Call(PromiseImpl promise) {
         this.promise = promise;
      }

      public boolean done() {
         return promise != null ? promise.isSettled() : !callbacks.isEmpty();
      }
   }

   /** An event the native side emitted to JavaScript (module RCTDeviceEventEmitter or RCTEventEmitter). */
   public static final class Event {
      public final String name;
      public final Object data;

      Event(String name, Object data) {
         this.name = name;
         this.data = data;
      }

      @Override
      public String toString() {
         return name + ": " + data;
      }
   }

   public final ActivityController<MainActivity> activity;
   public final List<Event> events = new CopyOnWriteArrayList<>();
   private final Hands hands;

   private JsBridge(ActivityController<MainActivity> activity) {
      this.activity = activity;
      this.hands = new Hands(this);
   }

   /** Starts the local server once for the process and points the app's base-URL setting at it. Call before the app starts. */
   public static synchronized LocalServer server() throws IOException {
      if (server == null) {
         server = LocalServer.start();
         System.setProperty(ServerSetting.PROPERTY, server.url());
      }
      return server;
   }

   /**
    * Starts MainActivity (the application is already running under Robolectric) and listens to JavaScript events. As in a
    * new process, IotDeviceManager is made anew for this activity (it keeps the first activity it is given).
    */
   public static JsBridge start() throws IOException {
      System.setProperty(ServerSetting.PROPERTY, server().url());
      try {
         Field instance = IotDeviceManager.class.getDeclaredField("instance");
         instance.setAccessible(true);
         instance.set(null, null);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
      JsBridge bridge = new JsBridge(Robolectric.buildActivity(MainActivity.class).setup());
      bridge.context().addJavaScriptListener((module, method, args) ->
            bridge.events.add(new Event(args.length == 3 ? (String) args[1] : (String) args[0], args[args.length - 1])));
      bridge.idle(50);
      return bridge;
   }

   public Hands hands() {
      return hands;
   }

   public ReactInstanceManager instanceManager() {
      return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
   }

   public ReactApplicationContext context() {
      return instanceManager().getCurrentReactContext();
   }

   public Activity currentActivity() {
      return context().getCurrentActivity();
   }

   @SuppressWarnings("unchecked")
   public <T extends NativeModule> T module(String name) {
      return (T) instanceManager().getNativeModule(name);
   }

   /** Calls module.method with JSON-given arguments and waits until its promise settles or its callback is invoked. */
   public Call call(String moduleName, String methodName, Object... args) {
      return call(moduleName, methodName, new Gson().toJsonTree(args).getAsJsonArray());
   }

   public Call call(String moduleName, String methodName, JsonArray args) {
      NativeModule module = module(moduleName);
      if (module == null) {
         throw new IllegalArgumentException("no native module " + moduleName);
      }
      Method method = null;
      for (Method m : module.getClass().getMethods()) {
         if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
            method = m;
         }
      }
      if (method == null) {
         throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
      }
      Class<?>[] types = method.getParameterTypes();
      Object[] values = new Object[types.length];
      PromiseImpl promise = null;
      for (Class<?> type : types) {
         if (type == Promise.class) {
            promise = new PromiseImpl();
         }
      }
      Call call = new Call(promise);
      // screens started before this call and never opened are passed over: await watches for the ones this call starts
      while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
         continue;
      }
      int next = 0;
      for (int i = 0; i < types.length; i++) {
         if (types[i] == Promise.class) {
            values[i] = promise;
         } else if (types[i] == Callback.class) {
            values[i] = (Callback) result -> call.callbacks.add(result);
         } else {
            values[i] = convert(next < args.size() ? args.get(next) : null, types[i]);
            next++;
         }
      }
      try {
         method.invoke(module, values);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(moduleName + "." + methodName + " threw", e.getCause() == null ? e : e.getCause());
      }
      boolean answers = promise != null || Arrays.asList(types).contains(Callback.class);
      if (answers) {
         await(call, 10_000);
      } else {
         idle(300);
      }
      return call;
   }

   private static Object convert(JsonElement value, Class<?> type) {
      if (value == null || value.isJsonNull()) {
         return type == int.class ? 0 : type == boolean.class ? false : type == double.class ? 0.0 : null;
      }
      Gson gson = new Gson();
      if (type == String.class) {
         return value.isJsonPrimitive() ? value.getAsString() : value.toString();
      }
      if (type == ReadableArray.class) {
         return new JavaOnlyArray(gson.fromJson(value, List.class));
      }
      return gson.fromJson(value, type);
   }

   /**
    * Runs the main looper (advancing its clock as time passes) until the call is done, the app opens a screen that waits
    * for a user's hand, or the time is up.
    */
   public void await(Call call, long millis) {
      long end = System.currentTimeMillis() + millis;
      while (!call.done() && System.currentTimeMillis() < end
            && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
         step();
      }
      idle(30);
   }

   /** Runs the main looper until done holds or ten seconds have passed; tells whether it holds. */
   public boolean until(BooleanSupplier done) {
      long end = System.currentTimeMillis() + 10_000;
      while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
         step();
      }
      return done.getAsBoolean();
   }

   /** Runs the main looper and lets background work go on for about this long. */
   public void idle(long millis) {
      long end = System.currentTimeMillis() + millis;
      do {
         step();
      } while (System.currentTimeMillis() < end);
   }

   private void step() {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
         Thread.sleep(10);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   /** The events emitted so far that have this name. */
   public List<Object> events(String name) {
      List<Object> found = new ArrayList<>();
      for (Event event : events) {
         if (event.name.equals(name)) {
            found.add(event.data);
         }
      }
      return found;
   }
}
