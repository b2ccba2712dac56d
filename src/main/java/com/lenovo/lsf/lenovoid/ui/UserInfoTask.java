package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import account.sdk.login.client.AccountClient;
import account.sdk.login.client.AccountInfo;
import sdk.account.login.core.account.AccountHelper;
import sdk.account.login.core.util.ProgressHelper;

/**
 * After a login that was saved on the device: fetches the token and the account for the
 * requesting app (params[0]) and ends the login screen with them. It succeeds when the account is
 * the one just signed in.
 */
class UserInfoTask extends AsyncTask<String, Void, AccountInfo> {
    final PsLoginActivity activity;
    private final String name;
    private String token;

    UserInfoTask(PsLoginActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    protected AccountInfo doInBackground(String... params) {
        token = AccountClient.getAccountToken(activity, params[0]);
        return AccountClient.getAccountInfo(activity, token, params[0]);
    }

    @Override
    protected void onPostExecute(AccountInfo info) {
        ProgressHelper.dismiss();
        if (info.getUserId() != null && name != null && name.equals(info.getUserName())) {
            activity.finishWithAccountInfo(true, AccountHelper.createResult(true, token, null));
        } else {
            activity.finishWithAccountInfo(false, AccountHelper.createResult(false, info.getErrorMessage(), null));
        }
    }
}
