/*
 * Shared listener handed to AccountClient.showLogin. It only logs whether login succeeded, so no
 * promise waits on it.
 */
package com.lenovo.smartframe.module;

import com.lenovo.smartframe.LogHelper;

import account.sdk.login.client.LoginResultListener;

final class AuthenListener implements LoginResultListener {
    public static final AuthenListener instance = new AuthenListener();

    @Override
    public final void onResult(boolean success, String message) {
        LogHelper.logInfo(LenovoIdManagerRN.TAG, "OnAuthenListener callback " + success);
    }
}
