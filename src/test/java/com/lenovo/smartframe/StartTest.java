/*
 * Starts the app through JsBridge under Robolectric and checks what the React Native bridge
 * exposes. It checks the application class, the current activity, the exact ordered names of the
 * native modules and view managers, and that the IoT device manager singleton exists once start-up
 * is done. The test ends by stopping and destroying the activity.
 */
package com.lenovo.smartframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.lenovo.smartframe.example.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void appStartsAndBasePackageGivesTheModulesJavaScriptUses() throws Exception {
      JsBridge bridge = JsBridge.start();
      assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
      assertEquals(bridge.activity.get(), bridge.currentActivity());

      List<String> names = new ArrayList<>();
      for (NativeModule module : bridge.instanceManager().getNativeModules()) {
         names.add(module.getName());
      }
      // The comparison is order-sensitive, so adding, removing or reordering a module in the
      // package that registers them breaks it until this list is changed to match.
      assertEquals(Arrays.asList("LenovoIdManagerRN", "GoogleAccountManagerRN", "GooglePhotosManagerRN", "BLEManagerRN",
            "IoTManagerRN", "ArtGalleryRN", "FavoriteRN", "AlexaSkillRN", "LocalManagerRN", "ShowNotificationRN",
            "ReviewManagerRN"), names);
      List<String> views = new ArrayList<>();
      bridge.instanceManager().getViewManagers().forEach(manager -> views.add(manager.getName()));
      assertEquals(Arrays.asList("RNTimerPicker", "RNYearPickerView"), views);

      // MainViewModel initialized: the Google client has its base URL, the IoT manager exists for the modules' calls
      assertNotNull(com.lenovo.smartframe.net.IotDeviceManager.Companion.requireInstance());
      bridge.activity.stop().destroy();
   }
}
