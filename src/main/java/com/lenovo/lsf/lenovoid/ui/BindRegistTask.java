package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import account.sdk.login.client.AccountClient;
import account.sdk.login.client.AccountInfo;
import account.sdk.base.core.res.ResourceUtils;
import sdk.account.login.core.LoginResult;

/**
 * Binds the email account (accountName) with the password typed in codeInput to the signed-in
 * account: the account keeps its user id and from then on signs in under the email. The screen
 * ends with the token ("st").
 */
class BindRegistTask extends AsyncTask<Void, Void, LoginResult> {
    final AccountBindingRegistActivity activity;

    BindRegistTask(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        String token = AccountClient.getAccountToken(activity, activity.rid);
        AccountInfo current = AccountClient.getAccountInfo(activity, token, activity.rid);
        if (current.getUserId() == null || current.getUserId().length() == 0) {
            return null;
        }
        return LoginSession.signIn(activity, activity.rid, activity.accountName, current.getUserId(), activity.thirdPartyName);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        activity.bindTask = null;
        if (result == null) {
            AccountBindingRegistActivity.showToast(activity, ResourceUtils.getResId(activity, "string", "com_lenovo_lsf_tgt_error"));
            return;
        }
        Intent data = new Intent();
        data.putExtra("st", result.getToken());
        data.putExtra("ttl", LoginSession.TTL);
        data.putExtra("name", activity.accountName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
