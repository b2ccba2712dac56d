// Stand-in for the React Native host (its JS engine and bridge cannot run on a JVM): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current activity weakly, passes activity results to listeners, and turns
 * JavaScript-module calls into listener callbacks.
 */
public class ReactContext extends ContextWrapper {
   private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
   private final List<JavaScriptListener> javaScriptListeners = new CopyOnWriteArrayList<>();
   private WeakReference<Activity> currentActivity = new WeakReference<>(null);
   private volatile boolean active = true;

   public ReactContext(Context base) {
      super(base);
   }

   /**
    * Only a flag cleared by destroy, unlike React Native, which asks its live bridge instance.
    */
   public boolean hasActiveCatalystInstance() {
      return active;
   }

   public void destroy() {
      active = false;
   }

   @SuppressWarnings("unchecked")
   public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
      return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
            (proxy, method, args) -> {
               if (method.getDeclaringClass() == Object.class) {
                  return method.invoke(this, args);
               }
               for (JavaScriptListener listener : javaScriptListeners) {
                  listener.onCall(moduleInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
               }
               return null;
            });
   }

   public void addJavaScriptListener(JavaScriptListener listener) {
      javaScriptListeners.add(listener);
   }

   public Activity getCurrentActivity() {
      return currentActivity.get();
   }

   public void setCurrentActivity(Activity activity) {
      currentActivity = new WeakReference<>(activity);
   }

   public void addActivityEventListener(ActivityEventListener listener) {
      activityEventListeners.add(listener);
   }

   public void removeActivityEventListener(ActivityEventListener listener) {
      activityEventListeners.remove(listener);
   }

   public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      for (ActivityEventListener listener : activityEventListeners) {
         listener.onActivityResult(activity, requestCode, resultCode, data);
      }
   }
}
