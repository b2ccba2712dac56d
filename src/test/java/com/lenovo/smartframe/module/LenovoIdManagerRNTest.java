/*
 * Drives the LenovoIdManagerRN module under Robolectric. Each test calls the module through
 * JsBridge, as JavaScript would, and plays the login, web and binding screens with Hands by typing
 * into fields and clicking views named by their resource ids. Results come from two places: the
 * call's promise, or the first argument of its first callback. Login state changes come from the
 * events emitted under STATE. A new bridge is started before each test, so any signed-in state a
 * test needs is built inside that test with signIn.
 */
package com.lenovo.smartframe.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.lenovo.lsf.lenovoid.ui.AccountBindingActivity;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.smartframe.ThirdLoginWebView;
import com.lenovo.smartframe.example.Hands;
import com.lenovo.smartframe.example.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** J2-J10: LenovoIdManagerRN as BasePackage creates it, with the login screens played by hand. */
@RunWith(RobolectricTestRunner.class)
public class LenovoIdManagerRNTest {
   /**
    * The event name whose emitted values the tests read; the last value is the most recent login
    * state, true after a login and false after a sign-out.
    */
   private static final String STATE = LenovoIdManagerRN.NOTIFICATION_LENOVO_LOGIN_STATE_CHANGE;
   private JsBridge bridge;
   private Hands hands;

   @Before
   public void start() throws Exception {
      // Runs before every test, so each test gets a new bridge and a Hands for driving the
      // activities it opens.
      bridge = JsBridge.start();
      hands = bridge.hands();
   }

   private Object resolved(String method, Object... args) {
      JsBridge.Call call = bridge.call("LenovoIdManagerRN", method, args);
      // The promise is checked right after the call, so every method read through resolved must
      // settle before bridge.call returns; an unsettled promise fails here with the method's name
      // in the message.
      assertTrue(method + " settled", call.promise.isSettled());
      return call.promise.getValue();
   }

   /**
    * Used for methods that answer through a callback rather than a promise. It takes
    * callbacks.get(0)[0], the first argument of the first callback invoked, so it fails if the
    * method invoked none.
    */
   private Object calledBack(String method) {
      return bridge.call("LenovoIdManagerRN", method).callbacks.get(0)[0];
   }

   /** SignInLenovo, then the account and password typed on the login screen. */
   private void signIn(String account, String password) {
      // SignInLenovo resolves true when it opens the login screen. signIn therefore must start
      // from a signed-out state.
      assertEquals(true, resolved("SignInLenovo"));
      assertTrue(hands.open() instanceof PsLoginActivity);
      hands.type("et_countrycity", account);
      hands.type("et_login_or_psw_edit", password);
      hands.click("bt_login_next_or_login");
      // Waits until the login screen on top is finishing, which is how a successful login shows
      // here. A rejected password would leave the screen open and time out.
      assertTrue(bridge.until(() -> hands.top().isFinishing()));
      // Returns to the screen below the finished login screen, so later calls start from the app's
      // own activity.
      hands.back();
   }

   private Map<String, Object> map(Object value) {
      // Maps the module returns are JavaOnlyMap; toHashMap turns them into plain maps for equality
      // checks.
      return ((JavaOnlyMap) value).toHashMap();
   }

   @Test
   public void signInOnTheLoginScreen() {
      // Before any login, getLenovoLoginState's callback carries false.
      assertEquals(false, calledBack("getLenovoLoginState"));
      signIn("ann@example.com", "secret1");
      List<Object> states = bridge.events(STATE);
      // Only the last STATE event is checked, because earlier events may also have been emitted
      // during startup or the login flow.
      assertEquals(true, states.get(states.size() - 1));
      assertEquals(true, calledBack("getLenovoLoginState"));
      // already online: no login screen
      assertEquals(false, resolved("SignInLenovo"));
   }

   @Test
   public void tokenAndAccountOfTheSignedInUser() {
      // While signed out, getLenovoToken rejects its promise instead of resolving it with an empty
      // token.
      assertTrue(bridge.call("LenovoIdManagerRN", "getLenovoToken").promise.getError() != null);
      assertEquals("not signed in", bridge.call("LenovoIdManagerRN", "getLenovoUserId").promise.getError().getMessage());
      // getUKIinfo still resolves while signed out, with isSuccess false, where getLenovoUserId
      // rejects.
      assertEquals(false, map(resolved("getUKIinfo")).get("isSuccess"));

      signIn("ann@example.com", "secret1");
      String token = (String) resolved("getLenovoToken");
      // A service ticket taken after login carries the "ST-" prefix.
      assertTrue(token.startsWith("ST-"));
      Map<String, Object> account = map(resolved("getLenovoUserId"));
      assertNotNull(account.get("userId"));
      // An account signed in with a password reports isBinded false.
      assertEquals(false, account.get("isBinded"));
      Map<String, Object> info = map(resolved("getUKIinfo"));
      assertEquals("ann@example.com", info.get("alias"));
      assertEquals(true, info.get("isSuccess"));
      assertEquals("ann@example.com", calledBack("getUserName"));
      // A second call returns the same token, so within one login the ticket is reused rather than
      // fetched anew.
      assertEquals(token, resolved("getLenovoToken"));
   }

   @Test
   public void signOutThenAnotherAccount() {
      signIn("ann@example.com", "secret1");
      Object annId = map(resolved("getLenovoUserId")).get("userId");
      // SignOutLenovo answers true when a session was ended.
      assertEquals(true, calledBack("SignOutLenovo"));
      List<Object> states = bridge.events(STATE);
      assertEquals(false, states.get(states.size() - 1));
      // A second sign-out answers false, since nobody is signed in any more.
      assertEquals(false, calledBack("SignOutLenovo"));

      signIn("bob@example.com", "secret2");
      assertEquals("bob@example.com", calledBack("getUserName"));
      // The second account's userId differs from the first one's, so no id is carried over from
      // the earlier session.
      assertTrue(!annId.equals(map(resolved("getLenovoUserId")).get("userId")));
   }

   /** The Google button opens the provider's page; its redirect, fed to ThirdLoginWebView, completes the login. */
   @Test
   public void thirdPartyRedirectCompletesLogin() {
      resolved("SignInLenovo");
      // The first open yields the login screen that SignInLenovo started; its social button is
      // clicked next.
      hands.open();
      hands.click("iv_login_google");
      Activity page = hands.open();
      assertTrue(page instanceof ThirdLoginWebView);
      // The provider page gets its address as the "url" extra. The address names the provider and
      // the app's custom scheme, which later brings the redirect back.
      assertTrue(page.getIntent().getStringExtra("url").contains("thirdname=google&redirect=com.lenovo.smartframe.openapp.lenovoid"));

      // Delivers the provider's redirect. Userid 4242 and un become the signed-in id and name, and
      // isbd=1 marks an account already bound, so no binding screen follows.
      hands.openLink("com.lenovo.smartframe.openapp.lenovoid://appkey=k1&accesstoken=t1&email=gina@example.com&name=google&ttl=3600&un=gina@example.com"
            + "&lpsutgt=TGT-g1&Userid=4242&isbd=1&thirdname=google");
      // After the redirect the login screen is on top again, and closing it finishes the flow.
      assertTrue(hands.open() instanceof PsLoginActivity);
      hands.back();
      assertEquals("4242", map(resolved("getLenovoUserId")).get("userId"));
      assertEquals("gina@example.com", calledBack("getUserName"));
      List<Object> states = bridge.events(STATE);
      assertEquals(true, states.get(states.size() - 1));
   }

   /** The redirect's values keep their '=' padding and their percent-encoded '&' and '='. */
   @Test
   public void thirdPartyRedirectValuesArriveWhole() {
      resolved("SignInLenovo");
      hands.open();
      hands.click("iv_login_google");
      hands.open();
      // The access token ends in a raw '=' and the name holds percent-encoded '&' and '='.
      // Splitting pairs on the decoded text, or on every '=', would cut these values short.
      hands.openLink("com.lenovo.smartframe.openapp.lenovoid://appkey=k1&accesstoken=dDE=&email=gina@example.com&name=a%26b%3Dc&isbd=1&thirdname=google");
      Intent login = hands.open().getIntent();
      // "dDE=" arrives with its padding intact, so each pair is split at its first '=' only.
      assertEquals("dDE=", login.getStringExtra("accesstoken"));
      // "a%26b%3Dc" arrives as "a&b=c", so decoding happens after the query has been split into
      // pairs.
      assertEquals("a&b=c", login.getStringExtra("name"));
   }

   /** A Facebook login not yet bound opens the binding screen; the account typed there is signed in. */
   @Test
   public void facebookLoginIsBoundToAnAccount() {
      resolved("SignInLenovo");
      hands.open();
      hands.click("iv_login_facebook");
      hands.open();
      // isbd=0 marks a provider account not yet bound to a sign-in account.
      hands.openLink("com.lenovo.smartframe.openapp.lenovoid://appkey=k2&accesstoken=t2&email=fb@example.com&name=facebook&isbd=0&thirdname=facebook");
      // Steps past the screen that handles the redirect before the binding screen appears.
      hands.open();
      assertTrue(hands.open() instanceof AccountBindingActivity);
      hands.type("account_binging_edit_account", "fred@example.com");
      hands.type("account_binging_edit_password", "secret3");
      // The account and password typed on the binding screen are the ones that get signed in; the
      // provider's email is not.
      hands.click("account_binding_ok");
      hands.back();
      // The signed-in name is the bound account typed on the binding screen, not the provider's
      // email.
      assertEquals("fred@example.com", calledBack("getUserName"));
      assertEquals(true, calledBack("getLenovoLoginState"));
   }

   @Test
   public void accountPageAndVersion() {
      signIn("ann@example.com", "secret1");
      bridge.call("LenovoIdManagerRN", "showAccountPage");
      // Robolectric records started intents without launching them, so the account page's intent
      // is read here instead of the page itself.
      Intent page = shadowOf(bridge.currentActivity()).getNextStartedActivity();
      assertEquals(AccountInfoActivity.class.getName(), page.getComponent().getClassName());
      assertEquals("ann@example.com", page.getStringExtra("current_account"));
      // getAppVersion resolves with the version string the app reports.
      assertEquals("1.3.1109", resolved("getAppVersion"));
   }
}
