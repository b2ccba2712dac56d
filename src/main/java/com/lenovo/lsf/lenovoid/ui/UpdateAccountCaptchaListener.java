package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

/**
 * Captcha result handler for the account-name code request: keeps the captcha on the activity for
 * the next send, or clears it on cancel.
 */
class UpdateAccountCaptchaListener implements CaptchaListener {
    final CaptchaRequestTask owner;

    UpdateAccountCaptchaListener(CaptchaRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.activity.captcha = null;
        owner.activity.captchaToken = null;
        owner.activity.captchaHelper.dismiss();
    }

    @Override
    public void onVerified(String captcha, String captchaToken) {
        owner.activity.captcha = captcha;
        owner.activity.captchaToken = captchaToken;
        owner.activity.captchaHelper.dismiss();
    }
}
