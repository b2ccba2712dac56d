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
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void type(android.app.Activity activity, String id, String text) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).setText(text);
    }

    private static void click(android.app.Activity activity, String id) {
        activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        idle();
    }

    private static String text(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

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

        screen = loginScreen();
        type(screen, "et_countrycity", "ann@example.com");
        click(screen, "bt_login_next_or_login");
        assertEquals(text("lenovouser_login_error4"), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginStatus.OFFLINE, AccountClient.getLoginStatus(screen));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void loginScreenSignsInTheTypedAccount() {
        PsLoginActivity screen = loginScreen();
        type(screen, "et_countrycity", "ann@example.com");
        type(screen, "et_login_or_psw_edit", "secret1");
        click(screen, "bt_login_next_or_login");
        assertTrue(screen.isFinishing());
        assertEquals(LoginStatus.ONLINE, AccountClient.getLoginStatus(screen));
        assertEquals("ann@example.com", AccountClient.getUserName(screen));
    }
}
