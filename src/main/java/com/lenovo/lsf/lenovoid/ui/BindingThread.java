package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import sdk.account.login.core.LoginResult;
import sdk.account.login.core.res.ResourceUtils;
import sdk.account.login.core.util.ProgressHelper;

/**
 * Binds the third-party login to the account and password the binding screen holds and signs that
 * account in; the screen then ends with the token ("st") and its time to live. Without an account
 * or a password (possible when they come back from the password screen) the toast tells which is
 * missing.
 */
class BindingThread extends Thread {
    final AccountBindingActivity activity;
    final Toast toast;

    BindingThread(AccountBindingActivity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        activity.loading = true;
        try {
            final String account = activity.account;
            String password = activity.password;
            if (account == null || account.length() == 0 || password == null || password.length() == 0) {
                final String missing = account == null || account.length() == 0 ? "lenovouser_login_error5" : "lenovouser_login_error4";
                activity.runOnUiThread(() -> {
                    ProgressHelper.dismiss();
                    toast.setText(ResourceUtils.getResourceId(activity, "string", missing));
                    toast.show();
                });
                return;
            }
            final LoginResult result = LoginSession.signIn(activity, activity.rid, account,
                    LoginSession.userIdFor(account), activity.userName);
            if (isInterrupted()) {
                return;
            }
            activity.runOnUiThread(() -> {
                ProgressHelper.dismiss();
                Intent data = new Intent();
                data.putExtra("st", result.getToken());
                data.putExtra("ttl", LoginSession.TTL);
                data.putExtra("name", account);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
        } finally {
            activity.loading = false;
        }
    }
}
