package com.lenovo.smartframe;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// MainApplication joins the build with the start issue (#3); until then a plain Application
@Config(application = Application.class)
public class BuildTest {
   @Test
   public void manifestApplicationStartsAndResourcesResolve() {
      Application app = RuntimeEnvironment.getApplication();
      assertEquals("com.lenovo.smartframe", app.getPackageName());
      assertEquals("LenovoSmartFrame", app.getString(R.string.app_name));
   }
}
