/*
 * Runs the cloud calls of the bridge modules against the local server and checks the promise each
 * call settles. Before each test, an account is saved as signed in through AccountStore and a
 * fresh JsBridge is started. The frame helper registers a device through IotDeviceManager and
 * pumps the bridge until its callback lands. The device and room helpers fetch a full list and
 * search it by uid or name. The local server keeps its state for the whole process, so every name
 * and uid carries the random tag, and tests never see each other's rooms, frames or channels.
 */
package com.lenovo.smartframe.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceRequestBody;
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;
import com.lenovo.smartframe.example.JsBridge;
import com.lenovo.smartframe.net.IotDeviceManager;
import com.lenovo.smartframe.util.CompressionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import account.sdk.login.client.AccountClient;
import kotlin.Unit;
import sdk.account.login.core.account.AccountStore;

/** The cloud jobs of IoTManagerRN and LenovoIdManagerRN (J11-J23), as BasePackage creates the modules, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
   /**
    * Module name used by the call helper, which covers every call in this class except those to
    * LenovoIdManagerRN.
    */
   private static final String IOT = "IoTManagerRN";
   private JsBridge bridge;
   /** Names unique to this test: the local server's state lives as long as the process. */
   private final String tag = UUID.randomUUID().toString().substring(0, 8);

   @Before
   public void signInAndStart() throws Exception {
      // The login state is saved before the bridge starts, and its ticket carries the tag, so each
      // test signs in with its own ticket.
      AccountStore.saveLoginState(RuntimeEnvironment.getApplication(), "rid", "10001", "ann", null, "TGT-" + tag, "3600");
      bridge = JsBridge.start();
   }

   /**
    * Returns the Call rather than its value, so a test can choose between resolved, rejected or
    * reading callbacks.
    */
   private JsBridge.Call call(String method, Object... args) {
      return bridge.call(IOT, method, args);
   }

   private static Object resolved(JsBridge.Call call) {
      // The first check catches a call that has not settled yet. The second makes a rejection fail
      // the test with the error's text as the assertion message.
      assertTrue("settled", call.promise.isSettled());
      assertNull(String.valueOf(call.promise.getError()), call.promise.getError());
      return call.promise.getValue();
   }

   private static String rejected(JsBridge.Call call) {
      assertTrue("settled", call.promise.isSettled());
      // Returns the message text so tests can compare the server's wording exactly.
      assertNotNull("rejected", call.promise.getError());
      return call.promise.getError().getMessage();
   }

   private static JsonObject json(Object text) {
      // Casts the resolved value to String, so this only works for calls that resolve with JSON
      // text; a Boolean answer would throw ClassCastException here.
      return JsonParser.parseString((String) text).getAsJsonObject();
   }

   /** Registers a frame the way BLEManagerRN does (group DEVICE, activation code = uid). */
   private String frame(String name) {
      // The uid is also passed as the activation code, which is why later deviceDelete and
      // deviceReset calls pass the same uid twice.
      String uid = "frame-" + name + "-" + tag;
      // Carries the response out of the callback; it stays null until the callback runs.
      AtomicReference<RegisterDeviceResponse> answer = new AtomicReference<>();
      IotDeviceManager.getInstance().registerDevice(
            new RegisterDeviceRequestBody(uid, name, "DEVICE", uid, "Frame", "home-wifi", null, null, null, null, null, null),
            response -> {
               answer.set(response);
               // The callback is a Kotlin function type, so it has to return Unit.
               return Unit.INSTANCE;
            });
      // Pumps the bridge at most 300 times with idle(10) and stops as soon as the response
      // arrives. If the response never arrives, the next line throws NullPointerException instead
      // of failing an assertion.
      for (int i = 0; i < 300 && answer.get() == null; i++) {
         bridge.idle(10);
      }
      // A code of "0" is the server's success answer for a registration.
      assertEquals("0", answer.get().getCode());
      return uid;
   }

   private JsonObject device(String uid) {
      // Each lookup makes a fresh deviceList call and returns the first entry whose deviceUid
      // matches. It returns null when none matches, which tests use to prove a deletion.
      for (JsonElement device : json(resolved(call("deviceList"))).getAsJsonArray("result")) {
         if (device.getAsJsonObject().get("deviceUid").getAsString().equals(uid)) {
            return device.getAsJsonObject();
         }
      }
      return null;
   }

   private JsonObject room(String name) {
      // Passes an empty filter object, lists every room with its devices and matches on roomName.
      // A renamed room is found only under its new name.
      for (JsonElement room : json(resolved(call("roomDeviceList", "{}"))).getAsJsonArray("result")) {
         if (room.getAsJsonObject().get("roomName").getAsString().equals(name)) {
            return room.getAsJsonObject();
         }
      }
      return null;
   }

   @Test
   public void memberCheckAnswersTrueForTheSignedInAccount() {
      assertEquals(true, resolved(bridge.call("LenovoIdManagerRN", "checkLenovoID")));
   }

   @Test
   public void cloudCallsRejectWhenNoOneIsSignedIn() {
      // Idles after logout so the sign-out has settled before the calls below are made.
      AccountClient.logout(RuntimeEnvironment.getApplication());
      bridge.idle(50);
      assertNotNull(rejected(bridge.call("LenovoIdManagerRN", "checkLenovoID")));
      assertNotNull(rejected(call("deviceList")));
   }

   @Test
   public void historyListKeepsDeletedFrames() {
      // Both frames are registered, then one is deleted with its uid as the activation code.
      String kept = frame("kitchen");
      String gone = frame("hall");
      assertEquals(true, resolved(call("deviceDelete", gone, gone)));
      JsonObject history = json(resolved(bridge.call("LenovoIdManagerRN", "historyList")));
      assertEquals("0", history.get("code").getAsString());
      // The history is searched as raw JSON text, so the check only needs each uid to appear
      // somewhere in it.
      String list = history.getAsJsonArray("result").toString();
      assertTrue(list.contains(kept));
      assertTrue(list.contains(gone));
      // The deleted frame is still in the history but gone from the live device list.
      assertNull(device(gone));
   }

   @Test
   public void tokenIsTheSignedInAccountsToken() {
      Application app = RuntimeEnvironment.getApplication();
      // The token for the module's APP_ID is read straight from AccountClient, so both sides use
      // the same signed-in account.
      assertEquals(AccountClient.getAccountToken(app, LenovoIdManagerRN.APP_ID), resolved(call("getToken")));
   }

   @Test
   public void localeAndTimeComeFromThePhone() {
      Locale locale = Locale.getDefault();
      TimeZone zone = TimeZone.getDefault();
      // The finally block restores the JVM-wide default locale and zone, so tests that run later
      // in the same process are unaffected.
      try {
         Locale.setDefault(Locale.US);
         TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
         assertEquals("Asia/Tokyo", resolved(call("getPhoneTimeZone")));
         // The short zone name depends on the default locale, which is why Locale.US is set before
         // asking: Tokyo under US gives "JST".
         assertEquals("JST", resolved(call("getTimeZone")));
         // After switching to France, both language calls give "fr" and the country call gives
         // "FR".
         Locale.setDefault(Locale.FRANCE);
         assertEquals("fr", resolved(call("getPhoneLanguage")));
         assertEquals("fr", resolved(call("getLanguage")));
         assertEquals("FR", resolved(call("getPhoneCountry")));
      } finally {
         Locale.setDefault(locale);
         TimeZone.setDefault(zone);
      }
      // Writes TIME_12_24 as "24" through the settings provider, which makes is24HourFormat
      // resolve true.
      android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            android.provider.Settings.System.TIME_12_24, "24");
      assertEquals(true, resolved(call("is24HourFormat")));
   }

   @Test
   public void appUuidAndBasePath() {
      JsBridge.Call uuid = bridge.call(IOT, "getAppUUID");
      // getAppUUID answers through a callback instead of a promise, so the id is the first
      // argument of the first callback.
      String id = (String) uuid.callbacks.get(0)[0];
      // The id ends with the app's package name, written with underscores in place of dots.
      assertTrue(id, id.endsWith("_com_lenovo_smartframe"));
      // The base path equals the local server's address taken from the smartframe.server.url
      // property.
      assertEquals(System.getProperty("smartframe.server.url"), resolved(call("getBasePath")));
   }

   @Test
   public void storeVersionAndStorePage() {
      assertEquals("1.1.0", resolved(call("getGoogleStoreVersion")));

      // No store app: the web page opens; with one, the market: link.
      ResolveInfo browser = new ResolveInfo();
      // One resolver entry is registered for each intent in turn, so the test controls which link
      // can be opened.
      browser.activityInfo = new ActivityInfo();
      browser.activityInfo.packageName = "browser";
      browser.activityInfo.name = "Browser";
      Intent web = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.lenovo.smartframe"));
      // Only the https link resolves at this point, so toGoogleStore falls back to the web page.
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
      bridge.call(IOT, "toGoogleStore");
      // getNextStartedActivity removes the started intent from the queue, so the second check
      // below sees only the second start.
      assertEquals(web.getData(), shadowOf(bridge.currentActivity()).getNextStartedActivity().getData());

      Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lenovo.smartframe"));
      // Once the market: link resolves as well, toGoogleStore prefers it.
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, browser);
      bridge.call(IOT, "toGoogleStore");
      assertEquals(market.getData(), shadowOf(bridge.currentActivity()).getNextStartedActivity().getData());
   }

   @Test
   public void signatureUrlIsMadeForTheFileType() {
      JsonObject answer = json(resolved(call("getSignatureUrl", "jpg")));
      assertEquals("0", answer.get("code").getAsString());
      JsonObject result = answer.getAsJsonObject("result");
      // signerUrl has to point at the local server, and filePath has to end with the requested
      // extension.
      assertTrue(result.toString(), result.get("signerUrl").getAsString().startsWith(System.getProperty("smartframe.server.url")));
      assertTrue(result.get("filePath").getAsString().endsWith(".jpg"));
   }

   @Test
   public void certificateIsWrittenUnderTheCacheDirOnly() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      String body = "{\"deviceUid\":\"" + tag + "\"}";
      // getLSS resolves true and writes the certificate under the external cache dir, using the
      // file name it was given.
      assertEquals(true, resolved(call("getLSS", body, "ca-" + tag + ".pem")));
      File cert = new File(app.getExternalCacheDir(), "ca-" + tag + ".pem");
      assertTrue(new String(Files.readAllBytes(cert.toPath()), "UTF-8").startsWith("-----BEGIN CERTIFICATE-----"));

      // A name that climbs out with "../" resolves false, and nothing appears in the parent of the
      // cache dir.
      assertEquals(false, resolved(call("getLSS", body, "../escaped-" + tag + ".pem")));
      assertFalse(new File(app.getExternalCacheDir().getParentFile(), "escaped-" + tag + ".pem").exists());
   }

   @Test
   public void compressedTextComesBackWhole() {
      // The text mixes multi-byte characters with ASCII, so the round trip also checks the
      // character encoding.
      String text = "相框 frame";
      assertEquals(text, CompressionUtils.decompress(CompressionUtils.compress(text)));
   }

   @Test
   public void roomsAreAddedRenamedListedAndDeleted() {
      String living = "living-" + tag;
      String bed = "bed-" + tag;
      assertEquals(true, resolved(call("addRoom", "{\"roomName\":\"" + living + "\"}")));
      assertEquals(true, resolved(call("addRoom", "{\"roomName\":\"" + bed + "\"}")));
      // A second room with the same name is rejected with the server's exact message.
      assertEquals("a room named " + bed + " exists", rejected(call("addRoom", "{\"roomName\":\"" + bed + "\"}")));

      String frame = frame("den");
      String livingUid = room(living).get("roomUid").getAsString();
      // Sending a roomUid through deviceUpdate moves the frame into that room; it then shows as
      // the room's first device.
      assertEquals(true, resolved(call("deviceUpdate", "{\"deviceUid\":\"" + frame + "\",\"roomUid\":\"" + livingUid + "\"}")));
      assertEquals(frame, room(living).getAsJsonArray("deviceInfoList").get(0).getAsJsonObject().get("deviceUid").getAsString());

      // A rename keeps the room's uid and its devices: the old name no longer lists, and the new
      // one has the one frame.
      assertEquals(true, resolved(call("updateRoom", "{\"roomUid\":\"" + livingUid + "\",\"roomName\":\"lounge-" + tag + "\"}")));
      assertNull(room(living));
      assertEquals(1, room("lounge-" + tag).getAsJsonArray("deviceInfoList").size());

      String bedUid = room(bed).get("roomUid").getAsString();
      // The empty bedroom is deleted first. Deleting the living room then leaves its frame listed
      // with an empty roomUid.
      assertEquals(true, resolved(call("deleteRoom", "{\"roomUid\":\"" + bedUid + "\"}")));
      assertNull(room(bed));
      assertEquals(true, resolved(call("deleteRoom", "{\"roomUid\":\"" + livingUid + "\"}")));
      assertEquals("", device(frame).get("roomUid").getAsString());

      // Once a room is deleted, its uid is unknown to both update and delete.
      assertEquals("room not found: " + bedUid, rejected(call("updateRoom", "{\"roomUid\":\"" + bedUid + "\",\"roomName\":\"x\"}")));
      assertEquals("room not found: " + bedUid, rejected(call("deleteRoom", "{\"roomUid\":\"" + bedUid + "\"}")));
   }

   @Test
   public void devicesAreListedUpdatedDeletedAndReset() {
      String one = frame("one");
      String two = frame("two");
      JsonObject listed = device(one);
      // The listed name and wifi are the ones passed at registration by the frame helper.
      assertEquals("one", listed.get("deviceName").getAsString());
      assertEquals("home-wifi", listed.get("deviceWifi").getAsString());
      assertNotNull(device(two));

      // The update sends only deviceName, and the name changes.
      assertEquals(true, resolved(call("deviceUpdate", "{\"deviceUid\":\"" + one + "\",\"deviceName\":\"porch\"}")));
      assertEquals("porch", device(one).get("deviceName").getAsString());

      // A wrong activation code is rejected, and frame two stays listed until it is reset with its
      // correct code.
      assertEquals("wrong activation code for device " + two, rejected(call("deviceDelete", two, "guess")));
      assertEquals(true, resolved(call("deviceReset", two, two)));
      assertNull(device(two));
      assertEquals(true, resolved(call("deviceDelete", one, one)));
      assertNull(device(one));
   }

   @Test
   public void anUnknownDeviceIsRejectedWithTheServersMessage() {
      String unknown = "nobody-" + tag;
      String message = "device not found: " + unknown;
      // All four calls pass the server's message on unchanged for a uid it does not know.
      assertEquals(message, rejected(call("deviceDelete", unknown, unknown)));
      assertEquals(message, rejected(call("deviceReset", unknown, unknown)));
      assertEquals(message, rejected(call("deviceUpdate", "{\"deviceUid\":\"" + unknown + "\",\"deviceName\":\"x\"}")));
      assertEquals(message, rejected(call("settingsUpdate", "{\"deviceUid\":\"" + unknown + "\",\"brightness\":3}")));
   }

   @Test
   public void channelsAreSavedFoundAndUpdatedPerGoogleId() {
      String googleId = "g-" + tag;
      String content = "{\"photo\":{\"album_id\":[\"a1\"],\"activated\":true,\"order\":1},"
            + "\"clock\":{\"style\":\"classic\",\"activated\":false,\"order\":2}}";
      // Saving two channels resolves with the server's JSON answer, whose code is "0".
      JsonObject saved = json(resolved(call("saveChannels", "{\"googleId\":\"" + googleId + "\",\"channelContent\":" + content + "}")));
      assertEquals("0", saved.get("code").getAsString());

      // The update sends only the clock channel. The photo album that is still found afterwards
      // shows that the update merges channels by key.
      assertEquals(true, resolved(call("channelUpdate",
            "{\"googleId\":\"" + googleId + "\",\"channelContent\":{\"clock\":{\"style\":\"digital\",\"activated\":true,\"order\":2}}}")));
      JsonObject found = json(resolved(call("getChannelsByGoogleId", "{\"googleId\":\"" + googleId + "\"}")));
      JsonObject channels = found.getAsJsonObject("result").getAsJsonObject("channelContent");
      assertEquals(googleId, found.getAsJsonObject("result").get("googleId").getAsString());
      assertEquals("a1", channels.getAsJsonObject("photo").getAsJsonArray("album_id").get(0).getAsString());
      assertEquals("digital", channels.getAsJsonObject("clock").get("style").getAsString());

      // find hands the answer on as it is, an unknown googleId's too; update rejects it
      String other = "no-channels-" + tag;
      // The lookup resolves even for an unknown googleId, carrying the server's message in the
      // JSON. The update with the same id rejects with that text.
      JsonObject none = json(resolved(call("getChannelsByGoogleId", "{\"googleId\":\"" + other + "\"}")));
      assertEquals("no channels saved for googleId " + other, none.get("message").getAsString());
      assertEquals("no channels saved for googleId " + other,
            rejected(call("channelUpdate", "{\"googleId\":\"" + other + "\",\"channelContent\":{}}")));
   }

   @Test
   public void settingsAreUpdatedForAFrame() {
      String frame = frame("study");
      // A registered frame accepts a settings change and resolves true.
      assertEquals(true, resolved(call("settingsUpdate", "{\"deviceUid\":\"" + frame + "\",\"brightness\":7}")));
   }
}
