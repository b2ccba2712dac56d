/*
 * Drives ArtGalleryRN's JavaScript methods through JsBridge against the catalogue
 * MediaLibrary.make writes, after a sign-in done in the login screen. Answers come back as JSON
 * strings. resolved parses them, and assertCode reads their "code" field: "0" where a request is
 * accepted and "1" where it is refused in these cases. The last test goes below the module to
 * ArtGalleryClient and swaps in a test I/O scheduler, so it controls when two requests actually
 * run.
 */
package com.lenovo.smartframe.gallery;

import static com.lenovo.smartframe.gallery.MediaLibrary.assertCode;
import static com.lenovo.smartframe.gallery.MediaLibrary.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lenovo.smartframe.example.JsBridge;
import com.lenovo.smartframe.mqtt.SecureDeviceStore;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.artgallery.ArtGalleryClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** J44-J48 through ArtGalleryRN as BasePackage creates it. */
@RunWith(RobolectricTestRunner.class)
public class ArtGalleryRNTest {
   private JsBridge bridge;
   private String device;

   @Before
   public void start() throws Exception {
      MediaLibrary.make();
      bridge = JsBridge.start();
      MediaLibrary.signIn(bridge);
      // A nanosecond-based device id per test keeps the gallery and video choices that other tests
      // stored for their devices out of this test's lists.
      device = "frame-" + System.nanoTime();
   }

   /**
    * Collects one string field from every entry of result.resultList, in the order the server
    * listed them.
    */
   private static List<String> names(JsonObject response, String field) {
      List<String> names = new ArrayList<>();
      for (JsonElement item : response.getAsJsonObject("result").getAsJsonArray("resultList")) {
         names.add(item.getAsJsonObject().get(field).getAsString());
      }
      return names;
   }

   @Test
   public void galleryTokenIsThePhonesCertificate() {
      // the sign-in registers the phone (J24), which stores its certificate
      for (int i = 0; i < 400 && SecureDeviceStore.Companion.getCertificate() == null; i++) {
         bridge.idle(50);
      }
      String certificate = SecureDeviceStore.Companion.getCertificate();
      assertTrue(certificate.startsWith("-----BEGIN CERTIFICATE-----"));
      // The token is the stored certificate text behind a "Certificate|" prefix.
      assertEquals("Certificate|" + certificate, bridge.call("ArtGalleryRN", "galleryToken").promise.getValue());
   }

   @Test
   public void signedOutTheGalleryCallsReject() {
      bridge.call("LenovoIdManagerRN", "SignOutLenovo");
      // Once signed out, the call is rejected with a NullPointerException rather than resolved
      // with an error code.
      assertTrue(bridge.call("ArtGalleryRN", "galleryList", device).promise.getError() instanceof NullPointerException);
   }

   @Test
   public void galleryListOffersTheVerticalPicturesAndClips() {
      JsonObject response = resolved(bridge.call("ArtGalleryRN", "galleryList", device));
      assertCode("0", response);
      // Only the clip and the vertical pictures p2 and p4 are offered; p1 and p3 are 400x300 and
      // p5 is square, so none of them is listed.
      assertEquals(List.of("clip.mp4", "p2.png", "p4.png"), names(response, "mediaUid"));
      assertEquals(List.of("video", "image", "image"), names(response, "fileType"));
   }

   @Test
   public void aPictureOfTheCatalogueIsChosenForADevice() {
      assertCode("0", resolved(bridge.call("ArtGalleryRN", "chooseGallery", device, "p2.png", "vertical")));
      // not in the catalogue, or not a picture
      assertCode("1", resolved(bridge.call("ArtGalleryRN", "chooseGallery", device, "p9.png", "vertical")));
      assertCode("1", resolved(bridge.call("ArtGalleryRN", "chooseGallery", device, "clip.mp4", "vertical")));
   }

   @Test
   public void chosenVideosAreTheDevicesVideoList() {
      assertEquals(List.of(), names(resolved(bridge.call("ArtGalleryRN", "getVideoList", device)), "mediaUid"));
      // A picture is refused as a video with code 1, while the clip is accepted and later reported
      // with the direction it was chosen with.
      assertCode("1", resolved(bridge.call("ArtGalleryRN", "chooseVideo", device, "p1.png", "horizontal")));
      assertCode("0", resolved(bridge.call("ArtGalleryRN", "chooseVideo", device, "clip.mp4", "horizontal")));
      JsonObject response = resolved(bridge.call("ArtGalleryRN", "getVideoList", device));
      assertEquals(List.of("clip.mp4"), names(response, "mediaUid"));
      assertEquals("horizontal", response.getAsJsonObject("result").getAsJsonArray("resultList").get(0).getAsJsonObject()
            .get("fileDirection").getAsString());
      // Another device id sees no videos, so choices are kept per device.
      assertEquals(List.of(), names(resolved(bridge.call("ArtGalleryRN", "getVideoList", "other-" + device)), "mediaUid"));
   }

   @Test
   public void eachRequestIsSentWithItsOwnToken() {
      ArtGalleryClient gallery = GoogleClient.Companion.invoke().getArtGallery();
      List<String> answers = new CopyOnWriteArrayList<>();
      Function1<Object, Unit> answered = it -> {
         answers.add(it instanceof Throwable ? ((Throwable) it).getMessage() : "answered");
         return Unit.INSTANCE;
      };
      // both calls are made before either request is sent; the server refuses an empty token
      TestScheduler io = new TestScheduler();
      RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
      try {
         // The first call carries a token and the second an empty one; the expected answers show
         // each request used its own token even though both were queued before either ran.
         gallery.getVideoList("ST-first", device, answered, answered);
         gallery.getVideoList("", device, answered, answered);
      } finally {
         // The handler is reset in finally so later code gets the default I/O scheduler even if a
         // call throws.
         RxJavaPlugins.setIoSchedulerHandler(null);
      }
      // triggerActions runs the queued requests, and the callbacks are then run by idling the main
      // looper, so answers fills only after both steps.
      io.triggerActions();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of("answered", "HTTP 401 Unauthorized"), answers);
   }
}
