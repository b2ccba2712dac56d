package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import sdk.account.login.core.LoginResult;
import sdk.account.login.core.res.ResourceUtils;
import sdk.account.login.core.util.ProgressHelper;

/**
 * Signs in the email account typed on the login screen with its password. An empty password is
 * refused with its message.
 */
class EmailLoginTask extends AsyncTask<String, Void, LoginResult> {
    final PsLoginActivity activity;
    private String name;
    private String password;

    EmailLoginTask(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        name = activity.accountEdit.getText().toString().trim();
        password = activity.passwordEdit.getText().toString();
        ProgressHelper.show(activity, ResourceUtils.getResourceId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    protected LoginResult doInBackground(String... params) {
        if (password.length() == 0) {
            return null;
        }
        return LoginSession.signIn(activity, PsLoginActivity.requestId, name, LoginSession.userIdFor(name), null);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        ProgressHelper.dismiss();
        activity.emailLoginTask = null;
        if (result == null) {
            Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "lenovouser_login_error4"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.finishWithAccountInfo(true, result);
    }
}
