/*
 * Captcha listener for the safe-mail flow, reached through its send-code task. Cancelling clears
 * the stored captcha pair and closes the helper. A solved captcha stores the pair and calls
 * sendVerifyCode again.
 */
package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

class SafemailCallback implements CaptchaListener {

    final SafemailSendCodeTask owner;

    SafemailCallback(SafemailSendCodeTask owner) {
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
        owner.activity.sendVerifyCode();
    }
}
