/*
 * Drives GoogleAccountManagerRN through JsBridge and checks the accounts and tokens that
 * GoogleClient stores, with GoogleRoutes acting as the token server. A sign-in test calls the
 * module method with its own PromiseImpl and reads the Intent the module started for a result. It
 * then answers that Intent through bridge.hands() and pumps the bridge until the promise settles.
 * Auth codes come from GoogleRoutes.issueAuthCode for exactly the scopes the sign-in Intent asked
 * for, so the token exchange accepts them. Other tests cover switching and deleting accounts,
 * token refresh timing, LoadTemplate retries and equality of calendar Time values.
 */
package com.lenovo.smartframe.module;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.google.gson.Gson;
import com.lenovo.smartframe.example.JsBridge;
import com.quaneto.googleapi.GoogleClient;
import com.quaneto.googleapi.LoadTemplate;
import com.quaneto.googleapi.calendar.bean.Time;
import com.quaneto.googleapi.db.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import localserver.GoogleRoutes;

/** J35-J39 through GoogleAccountManagerRN as BasePackage creates it, and the token rules GoogleClient rests on. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAccountManagerRNTest {
   private static final String MODULE = "GoogleAccountManagerRN";
   private JsBridge bridge;
   private GoogleAccountManagerRN module;

   @Before
   public void start() throws Exception {
      bridge = JsBridge.start();
      // The module instance is taken from the bridge so sign-ins can be called directly with a
      // promise the test owns.
      module = bridge.module(MODULE);
   }

   /** Starts a sign-in and plays the account chooser: answers the sign-in Intent (given) with what chooser makes of it. */
   private PromiseImpl signIn(Consumer<PromiseImpl> method, Function<Intent, Intent> chooser) {
      PromiseImpl promise = new PromiseImpl();
      method.accept(promise);
      // Idling lets the module start the chooser activity. peekNextStartedActivityForResult reads
      // that activity without removing it.
      bridge.idle(50);
      Intent asked = shadowOf(bridge.currentActivity()).peekNextStartedActivityForResult().intent;
      // The answer is always RESULT_OK; failures are expressed by what the chooser puts into the
      // Intent.
      bridge.hands().answer(Activity.RESULT_OK, chooser.apply(asked));
      // Pumps the bridge at most 500 times with idle(20) while the token exchange completes.
      for (int i = 0; i < 500 && !promise.isSettled(); i++) {
         bridge.idle(20);
      }
      assertTrue("settled", promise.isSettled());
      return promise;
   }

   /** The user picks this account; Google issues an auth code for the scopes asked for. */
   private static Function<Intent, Intent> pick(String id) {
      // The scopes array of the asked Intent is joined with spaces, and an auth code is issued for
      // exactly those scopes under the picked id.
      return asked -> chosen(id, GoogleRoutes.issueAuthCode(id, String.join(" ", asked.getStringArrayExtra("scopes"))));
   }

   private static Intent chosen(String id, String code) {
      // The email is derived from the id, as id plus "@example.com".
      return new Intent().putExtra("id", id).putExtra("email", id + "@example.com").putExtra("displayName", id)
            .putExtra("serverAuthCode", code);
   }

   private PromiseImpl signInPhoto(String id) {
      // Signs in for owner "self" with false as the flag, which the tests show stores a photo
      // account.
      return signIn(promise -> module.signIn("self", false, promise), pick(id));
   }

   private PromiseImpl call(String method, Object... args) {
      return bridge.call(MODULE, method, args).promise;
   }

   private static Map<String, Object> map(PromiseImpl promise) {
      assertNull(promise.getError());
      // Fails on a rejection, then copies the resolved JavaOnlyMap into a plain map.
      return ((JavaOnlyMap) promise.getValue()).toHashMap();
   }

   private static String message(PromiseImpl promise) {
      assertNotNull("rejected", promise.getError());
      return promise.getError().getMessage();
   }

   private static GoogleClient google() {
      // Obtains the client through the Kotlin companion's invoke operator.
      return GoogleClient.Companion.invoke();
   }

   private static String newId() {
      // The random UUID makes each account id unique across tests sharing the process.
      return "g" + UUID.randomUUID();
   }

   @Test
   public void signInStoresThePhotoAccountWithTokensFromTheServer() {
      String id = newId();
      Map<String, Object> result = map(signInPhoto(id));
      assertEquals(id, result.get("id"));
      assertEquals(id + "@example.com", result.get("email"));
      Account current = google().getCurrentPhotoAccount().getValue();
      assertEquals(id, current.getId());
      assertEquals("photo", current.getType());
      assertTrue(current.getAccessToken().startsWith("ya29."));
      assertTrue(current.getRefreshToken().startsWith("1//"));
      // expiresIn holds an absolute time in milliseconds, so it is checked against the clock: more
      // than 50 minutes ahead.
      assertTrue(current.getExpiresIn() > System.currentTimeMillis() + 50 * 60 * 1000);
      // Switching to the same id succeeds only because the account was stored.
      assertNull(call("switchAccount", "self", id).getError());
   }

   @Test
   public void signInForADeviceStoresNothingAndHandsBackTheCode() {
      String id = newId();
      Map<String, Object> result = map(signIn(promise -> module.signIn("device1", true, promise), pick(id)));
      // With the flag true, the code is handed back. Switching then fails because nothing was
      // stored for device1.
      assertTrue(((String) result.get("serverAuthCode")).startsWith("4/"));
      assertTrue(message(call("switchAccount", "device1", id)).contains("empty result set"));
   }

   @Test
   public void signInFailures() {
      // An empty Intent gives the 12501 failure, and statusCode 7 gives the network error text.
      assertEquals("signInResult:failed message: 12501: sign-in failed",
            message(signIn(promise -> module.signIn("self", false, promise), asked -> new Intent())));
      assertEquals("A network error occurred. Retrying should resolve the problem.",
            message(signIn(promise -> module.signIn("self", false, promise), asked -> new Intent().putExtra("statusCode", 7))));
      String id = newId();
      // the token endpoint refuses a code it did not issue; a code that grants other scopes is not enough
      assertEquals("Authorization denied", message(signIn(promise -> module.signIn("self", false, promise),
            asked -> chosen(id, "4/not-issued"))));
      // This code was issued only for the email scope, not the scopes the sign-in asked for, so
      // the exchange is refused.
      assertEquals("Authorization denied", message(signIn(promise -> module.signIn("self", false, promise),
            asked -> chosen(id, GoogleRoutes.issueAuthCode(id, "email")))));
   }

   @Test
   public void calendarSignIns() {
      String device = newId();
      // signInCalendar hands back the id and an auth code.
      Map<String, Object> result = map(signIn(module::signInCalendar, pick(device)));
      assertEquals(device, result.get("id"));
      assertTrue(((String) result.get("serverAuthCode")).startsWith("4/"));

      String phone = newId();
      map(signIn(module::signInCalendarPhone, pick(phone)));
      // signInCalendarPhone leaves a calendar account with a refresh token as the current one.
      Account calendar = google().getCurrentCalendarAccount().getValue();
      assertEquals(phone, calendar.getId());
      assertEquals("calendar", calendar.getType());
      assertNotNull(calendar.getRefreshToken());
   }

   @Test
   public void signOut() {
      // signOut resolves true without any earlier sign-in in this test.
      assertEquals(true, call("signOut").getValue());
   }

   @Test
   public void forgetAccounts() {
      String first = newId();
      String second = newId();
      map(signInPhoto(first));
      map(signInPhoto(second));
      // Only the first account is removed: switching to it fails, while the second still switches.
      assertEquals(true, call("deleteGoogleAccoutById", "self", first).getValue());
      assertNotNull(call("switchAccount", "self", first).getError());
      assertNull(call("switchAccount", "self", second).getError());

      String calendar = newId();
      map(signIn(module::testAddCalendarsAccount, pick(calendar)));
      // Calendar accounts are keyed by the deviceId read from the current calendar account, not by
      // "self".
      String device = google().getCurrentCalendarAccount().getValue().getDeviceId();
      assertEquals(true, call("switchCalendarAccount", device, calendar).getValue());
      assertEquals(true, call("deleteCalendarAccountById", device, calendar).getValue());
      assertNotNull(call("switchCalendarAccount", device, calendar).getError());

      // deleteAll clears both photo and calendar accounts, leaving no current account of either
      // kind.
      assertEquals(true, call("deleteAll").getValue());
      assertNotNull(call("switchAccount", "self", second).getError());
      assertNull(google().getCurrentPhotoAccount().getValue());
      assertNull(google().getCurrentCalendarAccount().getValue());
   }

   @Test
   public void switchAccountRefreshesTheStoredToken() {
      String first = newId();
      map(signInPhoto(first));
      // Kept before the second sign-in makes another account current.
      Account signedIn = google().getCurrentPhotoAccount().getValue();
      map(signInPhoto(newId()));

      assertEquals(first, map(call("switchAccount", "self", first)).get("id"));
      Account switched = google().getCurrentPhotoAccount().getValue();
      assertEquals(first, switched.getId());
      // The same stored row and refresh token come back with a new access token, so switching
      // renews the token through a refresh.
      assertEquals(signedIn.getUid(), switched.getUid());
      assertEquals(signedIn.getRefreshToken(), switched.getRefreshToken());
      assertNotEquals(signedIn.getAccessToken(), switched.getAccessToken());
   }

   @Test
   public void photoTokenRules() {
      map(signInPhoto(newId()));
      Account current = google().getCurrentPhotoAccount().getValue();
      String token = current.getAccessToken();

      // more than five minutes left: the token is used as it is
      current.setExpiresIn(System.currentTimeMillis() + 6 * 60 * 1000);
      assertEquals(token, google().getToken().blockingGet().getAccessToken());

      // five minutes or less: refreshed; a second caller meanwhile gets TOKEN_REFRESHING
      current.setExpiresIn(System.currentTimeMillis() + 5 * 60 * 1000);
      // Creating this Single already marks a refresh as running: the next call fails with
      // TOKEN_REFRESHING before this one is subscribed.
      Single<Account> refreshing = google().getToken();
      google().getToken().test().assertErrorMessage("TOKEN_REFRESHING");
      Account refreshed = refreshing.subscribeOn(Schedulers.io()).blockingGet();
      assertNotEquals(token, refreshed.getAccessToken());
      // Idling lets the refreshed token settle before the next getToken is expected to hand it
      // back unchanged.
      bridge.idle(50);
      assertEquals(refreshed.getAccessToken(), google().getToken().blockingGet().getAccessToken());

      // without a refresh token nothing can be renewed
      google().getCurrentPhotoAccount().getValue().setRefreshToken(null);
      // With a null refresh token and a near expiry, getToken fails instead of renewing.
      google().getToken().test().assertErrorMessage("refreshToken is null");
   }

   @Test
   public void aLoaderMayRetryAgainAfterASuccess() {
      List<String> seen = new ArrayList<>();
      // The loader records each load and each failed retry. isEnd is always false, so loading
      // never stops on its own.
      LoadTemplate<String> loader = new LoadTemplate<String>() {
         @Override public void start() {}
         @Override public void load(LoadTemplate.Task task) { seen.add("load"); }
         @Override public void onError(Throwable throwable) {}
         @Override public void onRetryFail() { seen.add("retry fail"); }
         @Override public boolean isEnd() { return false; }
      };
      // retried once, then loaded: a later retry result is retried again
      LoadTemplate.Task task = new LoadTemplate.Task(loader.nextTaskId());
      loader.setResult(LoadTemplate.Result.Companion.retry(task));
      loader.setResult(LoadTemplate.Result.Companion.success(task, "page"));
      loader.setResult(LoadTemplate.Result.Companion.retry(task));
      // Idles the main looper so the posted results run. The expected list shows two loads and no
      // retry failure.
      shadowOf(getMainLooper()).idle();
      assertEquals(List.of("load", "load"), seen);
   }

   @Test
   public void eventTimesHoldWhatAnEventGives() {
      Time allDay = new Gson().fromJson("{\"date\": \"2024-05-01\"}", Time.class);
      // One Time carries only a date, the other a dateTime and zone, as calendar events give them.
      Time timed = new Gson().fromJson("{\"dateTime\": \"2024-05-01T09:00:00+02:00\", \"timeZone\": \"Europe/Berlin\"}", Time.class);
      // a hash set hashes each time, which reads every field
      Set<Time> times = new HashSet<>(List.of(allDay, timed));
      // The constructor arguments run date, dateTime, timeZone, matching the parsed fields.
      assertEquals(Set.of(new Time("2024-05-01", null, null), new Time(null, "2024-05-01T09:00:00+02:00", "Europe/Berlin")), times);
   }
}
