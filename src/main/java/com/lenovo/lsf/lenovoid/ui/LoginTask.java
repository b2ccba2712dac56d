package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import sdk.account.login.core.LoginResult;
import sdk.account.login.core.account.AccountHelper;
import sdk.account.login.core.res.ResourceUtils;
import sdk.account.login.core.util.ProgressHelper;

/**
 * Signs in with a third-party login (its app key and access token): the account is the one the
 * third party's page named by user id, else one the service derives from the access token.
 */
class LoginTask extends AsyncTask<Void, Void, LoginResult> {
    final PsLoginActivity activity;
    private final String appKey;
    private final String accessToken;
    private final String loginType;

    LoginTask(PsLoginActivity activity, String appKey, String accessToken, String loginType) {
        this.activity = activity;
        this.appKey = appKey;
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.show(activity, ResourceUtils.getResourceId(activity, "string", "lenovouser_login_progess"));
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        if (appKey == null || accessToken == null) {
            return AccountHelper.createResult(false, "USS-C1000", null);
        }
        String userId = activity.userId != null ? activity.userId : LoginSession.userIdFor(loginType + ":" + accessToken);
        return LoginSession.signIn(activity, PsLoginActivity.requestId, loginType + "_" + userId, userId, loginType);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        ProgressHelper.dismiss();
        activity.loginTask = null;
        activity.finishWithAccountInfo(result.isSuccess(), result);
    }
}
