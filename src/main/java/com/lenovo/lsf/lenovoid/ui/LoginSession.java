package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;

import com.lenovo.lsf.lenovoid.data.DataStore;

import java.util.Locale;
import java.util.UUID;

import account.sdk.login.client.AccountClient;
import sdk.account.login.core.LoginResult;
import sdk.account.login.core.account.AccountHelper;
import sdk.account.login.core.account.AccountStore;
import sdk.account.login.core.util.RegionUtils;

/**
 * Signs an account in with the account service: a new ticket (TGT) for it is saved as the login
 * state, and the result carries the token the requesting app gets for it.
 */
final class LoginSession {
    /** A ticket lives 30 days (in seconds). */
    static final String TTL = "2592000";

    private LoginSession() {
    }

    /** The account service gives each account name one user id. */
    static String userIdFor(String name) {
        return String.valueOf(10000000000L + (name.toLowerCase(Locale.US).hashCode() & 0x7fffffffL));
    }

    static LoginResult signIn(Context context, String rid, String name, String userId, String loginType) {
        String tgt = "TGT-" + UUID.randomUUID();
        AccountStore.saveLoginState(context, rid, userId, name, null, tgt, TTL);
        AccountStore.saveAccount(context, name, tgt, TTL, userId, RegionUtils.getLoginTypeCode(loginType), true);
        DataStore.getInstance().putString(context, "UserName", name);
        DataStore.getInstance().putValue(context, "TgtData", name, tgt);
        return AccountHelper.createResult(true, AccountClient.getAccountToken(context, rid), TTL);
    }
}
