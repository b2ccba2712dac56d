/*
 * Exercises FavoriteRN through JsBridge: adding a favorite by photo id or as a collage built from
 * several photo URLs, listing and deleting favorites, and batchGet of photo metadata after a
 * Google account sign-in. Collage tests download the picture the server stored, then check its
 * size and sample pixels against the solid colours MediaLibrary gives p1 to p5, so the colour at
 * each point shows which photo landed there. Each test uses a fresh googleId, so favorites from
 * other tests in the process never reach its lists. Native graphics mode lets drawing under
 * Robolectric produce real pixels.
 */
package com.lenovo.smartframe.gallery;

import static com.lenovo.smartframe.gallery.MediaLibrary.COLORS;
import static com.lenovo.smartframe.gallery.MediaLibrary.GUTTER;
import static com.lenovo.smartframe.gallery.MediaLibrary.assertCode;
import static com.lenovo.smartframe.gallery.MediaLibrary.assertColor;
import static com.lenovo.smartframe.gallery.MediaLibrary.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lenovo.smartframe.example.JsBridge;
import com.lenovo.smartframe.module.GoogleAccountManagerRN;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.ImageUtils;
import com.quaneto.googleapi.photo.bean.MediaItem;
import com.quaneto.googleapi.photo.bean.MediaMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import localserver.GoogleRoutes;

/** J40-J43 through FavoriteRN as BasePackage creates it, and the collage rules addFavorite rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteRNTest {
   private JsBridge bridge;
   private String googleId;

   @Before
   public void start() throws Exception {
      MediaLibrary.make();
      bridge = JsBridge.start();
      MediaLibrary.signIn(bridge);
      googleId = "g-" + System.nanoTime();
   }

   /**
    * Builds the local server URL for library file pN.png; photo(9) names a file MediaLibrary never
    * writes, so loading it fails.
    */
   private String photo(int n) throws Exception {
      return JsBridge.server().url() + "photos/media?id=p" + n + ".png";
   }

   /**
    * Lists this test's favorites and fails unless the code is "0".
    */
   private JsonArray list() {
      JsonObject response = resolved(bridge.call("FavoriteRN", "listFavorite", googleId));
      assertCode("0", response);
      return response.getAsJsonObject("result").getAsJsonArray("resultList");
   }

   @Test
   public void aPhotoIsAddedByIdListedAndDeleted() {
      assertCode("0", resolved(bridge.call("FavoriteRN", "addFavorite", "p2.png", null, googleId, "vertical")));
      JsonArray list = list();
      assertEquals(1, list.size());
      JsonObject favorite = list.get(0).getAsJsonObject();
      assertEquals("p2.png", favorite.get("mediaId").getAsString());
      assertEquals("vertical", favorite.get("direction").getAsString());

      // an id the library lacks is refused by the server
      assertCode("1", resolved(bridge.call("FavoriteRN", "addFavorite", "nothing.png", null, googleId, "vertical")));

      assertCode("0", resolved(bridge.call("FavoriteRN", "deleteFavorite", favorite.get("favoriteUid").getAsString())));
      assertEquals(0, list().size());
      // Deleting the same uid a second time gives code "1".
      assertCode("1", resolved(bridge.call("FavoriteRN", "deleteFavorite", favorite.get("favoriteUid").getAsString())));
   }

   /** Adds a collage of the first count photos and returns the picture the server received. */
   private BufferedImage collage(String direction, int count) throws Exception {
      // The favorite is named group plus the count. The new entry is looked up at index before,
      // which relies on the listing keeping the order of adding. Its picture is read from
      // mediaAddress joined with the first media's filePath.
      List<String> urls = new ArrayList<>();
      for (int i = 1; i <= count; i++) {
         urls.add(photo(i));
      }
      int before = list().size();
      assertCode("0", resolved(bridge.call("FavoriteRN", "addFavorite", "group" + count, urls, googleId, direction)));
      JsonObject response = resolved(bridge.call("FavoriteRN", "listFavorite", googleId)).getAsJsonObject("result");
      JsonArray list = response.getAsJsonArray("resultList");
      assertEquals(before + 1, list.size());
      JsonObject media = list.get(before).getAsJsonObject().getAsJsonArray("deviceMediaList").get(0).getAsJsonObject();
      return ImageIO.read(new URL(response.get("mediaAddress").getAsString() + media.get("filePath").getAsString()));
   }

   /**
    * centres[i] must be where photo i+1 landed, as it is compared with COLORS[i]; one extra point
    * must show the gutter colour. assertColor allows a difference of up to 15 per channel.
    */
   private static void assertTiles(BufferedImage image, int width, int height, int[][] centres, int[] gutter) {
      assertEquals(width, image.getWidth());
      assertEquals(height, image.getHeight());
      for (int i = 0; i < centres.length; i++) {
         assertColor(image, centres[i][0], centres[i][1], COLORS[i]);
      }
      assertColor(image, gutter[0], gutter[1], GUTTER);
   }

   @Test
   public void collagesOfTwoThreeAndFivePhotosTakeTheirLayout() throws Exception {
      // A vertical canvas is 1080x1920. Two photos are stacked, with centres at y 477 and 1442,
      // and the gutter band crosses the middle at y 960.
      assertTiles(collage("vertical", 2), 1080, 1920, new int[][] {{540, 477}, {540, 1442}}, new int[] {540, 960});
      assertTiles(collage("vertical", 3), 1080, 1920, new int[][] {{540, 477}, {267, 1442}, {812, 1442}}, new int[] {540, 1442});
      // Five photos are not placed in reading order: photo 3 (blue) is at the lower right,
      // 812,1770, while photo 4 sits above it on the left at 267,1442.
      assertTiles(collage("vertical", 5), 1080, 1920,
            new int[][] {{540, 325}, {267, 807}, {812, 1770}, {267, 1442}, {812, 1135}}, new int[] {540, 655});
      // For two and three photos the horizontal layouts are the vertical ones with x and y
      // swapped. For example, 540,477 becomes 477,540.
      assertTiles(collage("horizontal", 2), 1920, 1080, new int[][] {{477, 540}, {1442, 540}}, new int[] {960, 540});
      assertTiles(collage("horizontal", 3), 1920, 1080, new int[][] {{477, 540}, {1442, 267}, {1442, 812}}, new int[] {1442, 540});
      // Five horizontal photos use their own layout rather than a swap: photo 1 is on the right at
      // 1595,540, not at 325,540.
      assertTiles(collage("horizontal", 5), 1920, 1080,
            new int[][] {{1595, 540}, {150, 267}, {1112, 812}, {785, 267}, {477, 812}}, new int[] {305, 267});
   }

   @Test
   public void anotherCountOrAPhotoThatFailsToLoadGivesNoPictureAndRejects() throws Exception {
      // Four photos is a count with no layout, p9 fails to load, and diagonal is no direction.
      // Each is rejected with the same message, and the empty listing afterwards shows none of
      // them was stored.
      List<String> four = List.of(photo(1), photo(2), photo(3), photo(4));
      JsBridge.Call call = bridge.call("FavoriteRN", "addFavorite", "group4", four, googleId, "vertical");
      assertEquals("Generate Picture fail!", call.promise.getError().getMessage());

      List<String> missing = List.of(photo(1), photo(9));
      call = bridge.call("FavoriteRN", "addFavorite", "group2", missing, googleId, "horizontal");
      assertEquals("Generate Picture fail!", call.promise.getError().getMessage());

      call = bridge.call("FavoriteRN", "addFavorite", "group2", List.of(photo(1), photo(2)), googleId, "diagonal");
      assertEquals("Generate Picture fail!", call.promise.getError().getMessage());
      assertEquals(0, list().size());
   }

   /** Signs a Google photo account in (J35); the test plays the account chooser. */
   private void googleSignIn() {
      // Starts the Google sign-in, then plays the chooser. The local server issues an auth code
      // for googleId and the scopes the app asked for, and the result intent carries that code
      // back.
      PromiseImpl promise = new PromiseImpl();
      ((GoogleAccountManagerRN) bridge.module("GoogleAccountManagerRN")).signIn("self", false, promise);
      bridge.idle(50);
      Intent asked = shadowOf(bridge.currentActivity()).peekNextStartedActivityForResult().intent;
      String code = GoogleRoutes.issueAuthCode(googleId, String.join(" ", asked.getStringArrayExtra("scopes")));
      bridge.hands().answer(Activity.RESULT_OK, new Intent().putExtra("id", googleId).putExtra("serverAuthCode", code));
      // Waits up to 1000 idles of 20 ms, about 20 seconds, for the sign-in promise to settle.
      for (int i = 0; i < 1000 && !promise.isSettled(); i++) {
         bridge.idle(20);
      }
      assertTrue(promise.isSettled());
      assertNull(promise.getError());
   }

   @Test
   public void batchGetGivesTheMetadataOfTheRequestedPhotos() throws Exception {
      // no Google photo account yet
      assertEquals("currentPhotoAccount is null", bridge.call("FavoriteRN", "batchGet", List.of("p1.png")).promise.getError().getMessage());
      googleSignIn();
      // Results come back one per requested id, in request order. The unknown none.png yields a
      // status with code 5 instead of a mediaItem.
      JsonObject result = resolved(bridge.call("FavoriteRN", "batchGet", List.of("p1.png", "p2.png", "none.png")));
      JsonArray items = result.getAsJsonArray("mediaItemResults");
      assertEquals(3, items.size());
      JsonObject first = items.get(0).getAsJsonObject().getAsJsonObject("mediaItem");
      assertEquals("p1.png", first.get("id").getAsString());
      assertEquals("400", first.getAsJsonObject("mediaMetadata").get("width").getAsString());
      assertEquals("300", first.getAsJsonObject("mediaMetadata").get("height").getAsString());
      assertNotNull(first.getAsJsonObject("mediaMetadata").get("creationTime"));
      // baseUrl serves the real picture, whose width of 400 matches the metadata.
      assertTrue(ImageIO.read(new URL(first.get("baseUrl").getAsString())).getWidth() == 400);
      assertEquals(5, items.get(2).getAsJsonObject().getAsJsonObject("status").get("code").getAsInt());
   }

   @Test
   public void collageGroupingTakesPhotosWithoutAValidCreationTime() {
      // wide has no creation time and tall has text that is not a time. Both are still grouped,
      // each in a group of its own, for a horizontal frame.
      MediaItem wide = new MediaItem("w", null, null, null, "image/png", new MediaMetadata(null, "400", "300", null, null), null, null, null);
      MediaItem tall = new MediaItem("t", null, null, null, "image/png", new MediaMetadata("yesterday", "300", "400", null, null), null, null, null);
      assertEquals(List.of(List.of(wide), List.of(tall)), ImageUtils.INSTANCE.pairCollageGroup(List.of(wide, tall), ImageUtils.Direction.HORIZONTAL));
   }

   @Test
   public void anAlbumIsAnsweredOnTheMainThread() {
      googleSignIn();
      // The callback may run on another thread, so the list is thread-safe. The test expects
      // exactly one answer, on the main looper's thread.
      List<Thread> threads = new CopyOnWriteArrayList<>();
      Function1<Object, Unit> answered = it -> {
         threads.add(Thread.currentThread());
         return Unit.INSTANCE;
      };
      GoogleClient.Companion.invoke().getPhotosClient().getAlbum("album-1", answered, answered);
      bridge.until(() -> !threads.isEmpty());
      assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
   }
}
