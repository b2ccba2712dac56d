/*
 * Robolectric checks of three login screens. Each screen is built from an Intent with its extras
 * and driven by typing into and clicking views looked up by resource name. It is judged by the
 * latest toast, whether it finishes, its result, or the next activity it starts. Every click waits
 * through idle, so background tasks and what they post to the main thread land before the asserts.
 * Register-screen checks that need an account sign in through LoginSession first.
 */
package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import account.sdk.login.client.AccountClient;
import account.sdk.login.client.LoginStatus;

/** The login screens' own checks, run as the account SDK opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {

    /** Runs the main looper while background tasks finish. */
    static void idle() {
        // Each of the thirty rounds advances the main looper by 10 ms and sleeps 10 ms of real
        // time, about 300 ms on both clocks. The sleep lets work on background threads finish, and
        // the next idleFor delivers what that work posted back to the main thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The view found must be a TextView; EditText fields qualify.
     */
    private static void type(android.app.Activity activity, String id, String text) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).setText(text);
    }

    private static void click(android.app.Activity activity, String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        // Waits after each click so a task it started can post its result and toast before the
        // test asserts.
        idle();
    }

    /**
     * Looks the string up by resource name in the application's package, so the expected toast
     * text follows the locale qualifier in force.
     */
    private static String text(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * anything is typed.
     */
    private static PsLoginActivity loginScreen() {
        return Robolectric.buildActivity(PsLoginActivity.class,
                new Intent().putExtra("rid", "com.lenovo.smartframe")).setup().get();
    }

    @Test
    public void loginScreenRefusesMalformedEmailAndEmptyPassword() {
        PsLoginActivity screen = loginScreen();
        type(screen, "et_countrycity", "not-an-email");
        type(screen, "et_login_or_psw_edit", "secret1");
        click(screen, "bt_login_next_or_login");
        assertEquals(text("lenovoid_invalid_email"), ShadowToast.getTextOfLatestToast());

        // A fresh screen, so the password typed above is gone and only the empty-password check
        // can fire.
        screen = loginScreen();
        type(screen, "et_countrycity", "ann@example.com");
        click(screen, "bt_login_next_or_login");
        assertEquals(text("lenovouser_login_error4"), ShadowToast.getTextOfLatestToast());
        // A refused login leaves the SDK offline and the screen open.
        assertEquals(LoginStatus.OFFLINE, AccountClient.getLoginStatus(screen));
        assertTrue(!screen.isFinishing());
    }

    private static AccountBindingActivity bindingScreen() {
        return Robolectric.buildActivity(AccountBindingActivity.class, new Intent()
                .putExtra("accesstoken", "t2").putExtra("name", "facebook").putExtra("rid", "com.lenovo.smartframe"))
                .setup().get();
    }

    /** An unbound Facebook sign-in goes on to binding, whichever region's key names its type. */
    @Test
    public void anUnboundFacebookSignInOpensTheBindingScreen() {
        PsLoginActivity screen = Robolectric.buildActivity(PsLoginActivity.class, new Intent().putExtra("accesstoken", "t2")
                .putExtra("isbd", "0").putExtra("thirdname", "facebook").putExtra("rid", "com.lenovo.smartframe")).setup().get();
        // With isbd "0" and a third-party name in the Intent, the screen starts the binding screen
        // during setup, with no click.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountBindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("facebook", next.getStringExtra("name"));
    }

    @Test
    public void bindingScreenRefusesMissingOrMalformedInput() {
        // Each row holds an account, a password and the string resource name of the expected
        // toast. A fresh screen per row keeps one row's input from reaching the next.
        String[][] cases = {
                {"", "secret1", "lenovouser_login_error5"},
                {"ann@example.com", "", "lenovouser_login_error4"},
                {"ann@", "secret1", "lenovouser_login_error7"},
                {"ann@example.com", "abc", "lenovouser_register_error3"},
        };
        for (String[] c : cases) {
            AccountBindingActivity screen = bindingScreen();
            type(screen, "account_binging_edit_account", c[0]);
            type(screen, "account_binging_edit_password", c[1]);
            click(screen, "account_binding_ok");
            // The resource name as message tells which row failed.
            assertEquals(c[2], text(c[2]), ShadowToast.getTextOfLatestToast());
            assertTrue(!screen.isFinishing());
        }
    }

    private static AccountBindingRegistActivity registScreen(String account) {
        return Robolectric.buildActivity(AccountBindingRegistActivity.class, new Intent()
                .putExtra("current_account", account).putExtra("rid", "com.lenovo.smartframe")).setup().get();
    }

    /** Binding an email to the signed-in (third-party) account keeps its user id. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registScreenBindsAnEmailToTheSignedInAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in the third-party session the screen binds to; the "77" passed here is the user
        // id checked at the end.
        LoginSession.signIn(app, "com.lenovo.smartframe", "wechat_77", "77", "wechat");

        AccountBindingRegistActivity screen = registScreen("new@example.com");
        type(screen, "et_common_input", "short");
        click(screen, "bt_common_button");
        assertEquals(text("com_lenovo_lsf_string_password_pattern_is_wrong"), ShadowToast.getTextOfLatestToast());

        screen = registScreen("new@example.com");
        type(screen, "et_common_input", "abcd1234");
        click(screen, "bt_common_button");
        // A valid password binds the email: the screen finishes with RESULT_OK and the user name
        // becomes the email. The "st" extra carries the app's token, whose account still has user
        // id 77.
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("new@example.com", AccountClient.getUserName(app));
        String token = AccountClient.getAccountToken(app, "com.lenovo.smartframe");
        assertEquals(token, shadowOf(screen).getResultIntent().getStringExtra("st"));
        assertEquals("77", AccountClient.getAccountInfo(app, token, "com.lenovo.smartframe").getUserId());
    }

    /** A phone gets an SMS code (the resend countdown starts); six digits go on to the last step. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void registScreenSendsTheCodeToAPhone() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSession.signIn(app, "com.lenovo.smartframe", "wechat_77", "77", "wechat");
        AccountBindingRegistActivity screen = registScreen("13800138000");
        click(screen, "tv_resend");
        // The resend link stays disabled while the countdown runs.
        assertTrue(!screen.findViewById(screen.getResources().getIdentifier("tv_resend", "id", screen.getPackageName())).isEnabled());
        type(screen, "et_common_input", "123456");
        // Typing the six digits alone starts the final step; no click comes between.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountBindingRegistFinalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", next.getStringExtra("verifyCode"));
    }

    @Test
    public void registScreenClosesOverseasOrWithoutAnAccount() {
        // Without a session, and under the default qualifiers even with one, the screen closes
        // itself at once.
        assertTrue(registScreen("new@example.com").isFinishing());
        LoginSession.signIn(RuntimeEnvironment.getApplication(), "com.lenovo.smartframe", "wechat_77", "77", "wechat");
        assertTrue(registScreen("new@example.com").isFinishing());
    }
}
