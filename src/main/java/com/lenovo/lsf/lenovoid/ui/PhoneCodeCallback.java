/*
 * Captcha listener for PsLoginPhoneCodeActivity, reached through its send-code task. Cancelling
 * clears the stored captcha pair and closes the helper. A solved captcha stores the pair on the
 * activity and then calls sendLoginCode again.
 */
package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

class PhoneCodeCallback implements CaptchaListener {

    final PhoneLoginSendCodeTask owner;

    PhoneCodeCallback(PhoneLoginSendCodeTask owner) {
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
        PsLoginPhoneCodeActivity.sendLoginCode(owner.activity);
    }
}
