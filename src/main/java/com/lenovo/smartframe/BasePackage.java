/*
 * Supplies React Native with the app's own native modules and custom view managers.
 * MainApplication adds it to the host's package list, and the host calls both factory methods
 * while building its React context. Every module receives that context.
 */
package com.lenovo.smartframe;

import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;
import com.lenovo.smartframe.gallery.ArtGalleryRN;
import com.lenovo.smartframe.gallery.FavoriteRN;
import com.lenovo.smartframe.module.AlexaSkillRN;
import com.lenovo.smartframe.module.BLEManagerRN;
import com.lenovo.smartframe.module.GoogleAccountManagerRN;
import com.lenovo.smartframe.module.GooglePhotosManagerRN;
import com.lenovo.smartframe.module.IoTManagerRN;
import com.lenovo.smartframe.module.LenovoIdManagerRN;
import com.lenovo.smartframe.module.LocalManagerRN;
import com.lenovo.smartframe.module.ReviewManagerRN;
import com.lenovo.smartframe.notification.module.ShowNotificationRN;
import com.lenovo.smartframe.view.RNTimerPickerViewManager;
import com.lenovo.smartframe.view.RNYearPickerViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里是对 RN 的 native modules 进行注册的地方
 */
public final class BasePackage implements ReactPackage {
   @Override
   public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {

      // Eleven modules are registered, and a fresh instance of each is created on every call,
      // bound to the given context.
      List<NativeModule> modules = new ArrayList<>();

      modules.add(new LenovoIdManagerRN(reactContext));
      modules.add(new GoogleAccountManagerRN(reactContext));
      modules.add(new GooglePhotosManagerRN(reactContext));
      modules.add(new BLEManagerRN(reactContext));
      modules.add(new IoTManagerRN(reactContext));
      modules.add(new ArtGalleryRN(reactContext));
      modules.add(new FavoriteRN(reactContext));
      modules.add(new AlexaSkillRN(reactContext));
      modules.add(new LocalManagerRN(reactContext));
      modules.add(new ShowNotificationRN(reactContext));
      modules.add(new ReviewManagerRN(reactContext));

      return modules;
   }

   @Override
   public List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> createViewManagers(ReactApplicationContext reactContext) {
      // Only these two custom view managers are added; a native component used from JS must be
      // listed here or come from another registered package.
      List<ViewManager<? extends View, ? extends ReactShadowNode<?>>> viewManagers = new ArrayList<>();
      viewManagers.add(new RNTimerPickerViewManager());
      viewManagers.add(new RNYearPickerViewManager());
      return viewManagers;
   }
}
