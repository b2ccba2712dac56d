package com.lenovo.lsf.lenovoid.ui;

import android.accounts.AccountAuthenticatorActivity;

/**
 * Base of the login screens: the login options they offer and the account authenticator result
 * (setAccountAuthenticatorResult) they hand back.
 */
public class BaseActivity extends AccountAuthenticatorActivity {

    /** Which login kinds the screens offer. */
    public static final class SdkConfig {
        public boolean hideBackButton = false;
        public boolean emailLoginEnabled = true;
        public boolean phoneLoginEnabled = true;
        public boolean facebookEnabled = true;
        public boolean googleEnabled = true;
        public boolean qqEnabled = true;
        public boolean weiboEnabled = true;
        public boolean wechatEnabled = true;
    }

    protected final SdkConfig sdkConfig = new SdkConfig();

    protected int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /** No screen of this app asks the others to close on resume: they close through CloseAllReceiver. */
    protected boolean isFinishRequested() {
        return false;
    }
}
