/*
 * Checks the MQTT work of the app through its JavaScript-facing modules and an in-process
 * IotBroker. It covers registering the phone and connecting after login, forgetting both on
 * logout, subscribing to device shadows, delivering shadow changes to JavaScript, and reconnecting
 * with the stored registration. Several singletons outlive a test (the view model store,
 * MqttHelper, IotDeviceManager), so forgetTheProcess resets them both before and after each test.
 * A login is faked by writing the account straight into AccountStore, and each test then waits on
 * conditions polled through the bridge instead of fixed delays.
 */
package com.lenovo.smartframe.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazonaws.mobileconnectors.iot.IotBroker;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lenovo.smartframe.MainViewModel;
import com.lenovo.smartframe.ViewModelProviderHolder;
import com.lenovo.smartframe.ViewModelStoreHolder;
import com.lenovo.smartframe.example.JsBridge;
import com.lenovo.smartframe.net.IotDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.sdk.login.client.AccountClient;
import sdk.account.login.core.account.AccountStore;

/** J24 (phone registration on login), J25 (device shadows) and J48's certificate, through the app's modules. */
@RunWith(RobolectricTestRunner.class)
public class MqttJobsTest {
   /**
    * Event name under which shadow documents reach JavaScript; each event is a map of deviceUid
    * and a JSON string under "documents".
    */
   private static final String SHADOW_EVENT = "notification_update_device_shadow";
   /**
    * The same broker instance is read for subscriptions and used to publish as a frame would.
    */
   private final IotBroker broker = IotBroker.get();
   private JsBridge bridge;

   /** A fresh process: the view model store, MqttHelper and IotDeviceManager would keep an earlier test's app. */
   private static void forgetTheProcess() throws Exception {
      // Disconnects first, while the old instance is still reachable, so no connection from an
      // earlier test keeps delivering into the next one.
      MqttHelper.instance.disconnect();
      ViewModelStoreHolder.getStore().clear();
      ViewModelProviderHolder.setProvider(null);
      // IotDeviceManager keeps itself in a private static field named "instance". Setting it to
      // null through reflection makes the next use build a new one for the new app.
      Field instance = IotDeviceManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
   }

   @Before
   public void startApp() throws Exception {
      forgetTheProcess();
      bridge = JsBridge.start();
   }

   @After
   public void stopApp() throws Exception {
      // Stops and destroys the activity before the reset, so it does not keep using the singletons
      // being cleared.
      bridge.activity.stop().destroy();
      forgetTheProcess();
   }

   private Application app() {
      return RuntimeEnvironment.getApplication();
   }

   private String deviceId() {
      // The device id is read from the current MainViewModel, so it follows whichever view model
      // the bridge has created.
      return ViewModelProviderHolder.getProvider().get(MainViewModel.class).getDeviceId();
   }

   private void until(BooleanSupplier condition) {
      assertTrue("timed out", bridge.until(condition));
   }

   private void signIn() {
      // Saves a login in AccountStore as the account SDK would after a real sign-in, with user id,
      // name, ticket and lifetime, which is what the app observes to start registration.
      AccountStore.saveLoginState(app(), "com.lenovo.smartframe", "10001", "alice@example.com", null, "TGT-alice", "3600");
      // Signing in is complete only when this phone is registered and JavaScript has been told
      // through notify_refresh_iot; either alone can be seen before the connection is ready.
      until(() -> SecureDeviceStore.Companion.isRegistered(deviceId()) && !bridge.events("notify_refresh_iot").isEmpty());
   }

   private List<String> shadowTopics(String thing) {
      List<String> topics = new ArrayList<>();
      for (String topic : broker.subscribedTopics()) {
         // Counts only topics under this thing's prefix, so with "frame-a" and "frame-b" each list
         // holds just its own frame's topics.
         if (topic.startsWith("$aws/things/" + thing + "/")) {
            topics.add(topic);
         }
      }
      return topics;
   }

   /** The shadow events JS got for this device, as documents. */
   private List<JsonObject> documents(String deviceUid) {
      List<JsonObject> documents = new ArrayList<>();
      for (Object data : bridge.events(SHADOW_EVENT)) {
         JavaOnlyMap map = (JavaOnlyMap) data;
         // Keeps only events for this device, so a change for one frame never counts toward
         // another's list.
         if (deviceUid.equals(map.toHashMap().get("deviceUid"))) {
            // The document travels as a JSON string inside the event and is parsed here so its
            // state can be inspected.
            documents.add(JsonParser.parseString((String) map.toHashMap().get("documents")).getAsJsonObject());
         }
      }
      return documents;
   }

   @Test
   public void signInRegistersThePhoneAndConnectsSignOutForgetsIt() {
      // No certificate identity is stored before the first login.
      assertNull(SecureDeviceStore.Companion.getCertUid());
      signIn();

      // J24: registered as this phone, the registration kept, connected (JS told once)
      assertEquals(deviceId(), SecureDeviceStore.Companion.getDeviceUid());
      assertNotNull(SecureDeviceStore.Companion.getClientRestEndpoint());
      String certificate = SecureDeviceStore.Companion.getCertificate();
      assertTrue(certificate.startsWith("-----BEGIN CERTIFICATE-----"));
      // Exactly one notify_refresh_iot event, carrying 1, is sent for this login.
      assertEquals(Arrays.asList((Object) 1), bridge.events("notify_refresh_iot"));
      // J48: the gallery token carries the stored certificate
      assertEquals("Certificate|" + certificate, bridge.call("ArtGalleryRN", "galleryToken").promise.getValue());

      bridge.call("IoTManagerRN", "subscribeDevice", "frame-j24");
      // One subscribeDevice call yields three topics under the thing's prefix.
      until(() -> shadowTopics("frame-j24").size() == 3);

      AccountClient.logout(app());
      // Logout is complete when the stored certificate identity is gone. The 200 ms idle then lets
      // the remaining teardown run before unsubscribing and registration are checked.
      until(() -> SecureDeviceStore.Companion.getCertUid() == null);
      bridge.idle(200);
      assertFalse(SecureDeviceStore.Companion.isRegistered(deviceId()));
      assertEquals(0, shadowTopics("frame-j24").size());
      // With no certificate stored, the gallery token carries the text "null" after its prefix.
      assertEquals("Certificate|null", bridge.call("ArtGalleryRN", "galleryToken").promise.getValue());
   }

   @Test
   public void twoFramesShadowsAreSubscribedAndEachChangeReachesJsForItsFrameOnly() {
      signIn();
      bridge.call("IoTManagerRN", "subscribe", Arrays.asList("frame-a", "frame-b"));
      until(() -> shadowTopics("frame-a").size() == 3 && shadowTopics("frame-b").size() == 3);

      // JS publishes a change for frame-a: the account name is added as used_user, the merged document comes back
      assertEquals(true, bridge.call("IoTManagerRN", "publish", "frame-a",
            "{\"state\":{\"desired\":{\"brightness\":40}}}").promise.getValue());
      // The document returned for frame-a is the merged shadow. It holds the desired brightness of
      // 40 and a reported used_user set to the signed-in account name.
      until(() -> documents("frame-a").size() == 1);
      JsonObject state = documents("frame-a").get(0).getAsJsonObject("state");
      assertEquals(40, state.getAsJsonObject("desired").get("brightness").getAsInt());
      assertEquals("alice@example.com", state.getAsJsonObject("reported").get("used_user").getAsString());

      // the frame reports its own state on the same broker: merged into frame-b's document only
      broker.publish("$aws/things/frame-b/shadow/update", "{\"state\":{\"reported\":{\"power\":\"on\"}}}");
      // Two partial reports are published in turn. The second document has both power and volume,
      // so each report is merged into the stored state rather than replacing it.
      broker.publish("$aws/things/frame-b/shadow/update", "{\"state\":{\"reported\":{\"volume\":3}}}");
      until(() -> documents("frame-b").size() == 2);
      JsonObject reported = documents("frame-b").get(1).getAsJsonObject("state").getAsJsonObject("reported");
      assertEquals("on", reported.get("power").getAsString());
      assertEquals(3, reported.get("volume").getAsInt());
      // frame-a still has its single document, so frame-b's reports reached only frame-b.
      assertEquals(1, documents("frame-a").size());
   }

   @Test
   public void subscribingWhileOfflineWaitsForTheConnection() {
      bridge.call("IoTManagerRN", "subscribeDevice", "frame-offline");
      // Before login, 1500 ms pass without a subscription; the request is held, not dropped.
      bridge.idle(1500);
      assertTrue(shadowTopics("frame-offline").isEmpty());

      signIn();
      // Once connected after login, the held request subscribes the same three topics.
      until(() -> shadowTopics("frame-offline").size() == 3);
      broker.publish("$aws/things/frame-offline/shadow/update", "{\"state\":{\"reported\":{\"clock\":true}}}");
      until(() -> documents("frame-offline").size() == 1);
   }

   @Test
   public void reconnectAndRestartConnectWithTheStoredRegistration() throws Exception {
      signIn();
      String certUid = SecureDeviceStore.Companion.getCertUid();
      bridge.call("IoTManagerRN", "subscribeDevice", "frame-r");
      until(() -> shadowTopics("frame-r").size() == 3);

      // reconnectMQTT: the same registration, the subscriptions kept
      bridge.call("IoTManagerRN", "reconnectMQTT");
      // reconnectMQTT is given 300 ms. It keeps the same certificate identity and all three topics
      // without a new subscribeDevice call.
      bridge.idle(300);
      assertEquals(certUid, SecureDeviceStore.Companion.getCertUid());
      assertEquals(3, shadowTopics("frame-r").size());
      broker.publish("$aws/things/frame-r/shadow/update", "{\"state\":{\"reported\":{\"slide\":2}}}");
      until(() -> documents("frame-r").size() == 1);

      // a restart (new activity and view model) connects without registering again
      bridge.activity.stop().destroy();
      // Clearing the store and the provider makes JsBridge.start create a new MainViewModel, as a
      // restarted app would.
      ViewModelStoreHolder.getStore().clear();
      ViewModelProviderHolder.setProvider(null);
      bridge = JsBridge.start();
      List<Boolean> connected = new ArrayList<>();
      ViewModelProviderHolder.getProvider().get(MainViewModel.class).observeIotConnected(value -> {
         connected.add(value);
         // The observer is a Kotlin function type, so it must return Unit.INSTANCE.
         return Unit.INSTANCE;
      });
      until(() -> connected.contains(true));
      // The connection after restart uses the same certificate identity, so the phone was not
      // registered again.
      assertEquals(certUid, SecureDeviceStore.Companion.getCertUid());
   }
}
