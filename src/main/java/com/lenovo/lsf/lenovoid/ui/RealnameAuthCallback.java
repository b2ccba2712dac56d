/*
 * Captcha listener for RealnameAuthActivity, reached through its send-code task. Cancelling clears
 * the stored captcha pair and closes the helper. A solved captcha stores the pair on the activity
 * and then calls sendAuthCode again.
 */
package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

class RealnameAuthCallback implements CaptchaListener {

    final RealnameSendCodeTask owner;

    RealnameAuthCallback(RealnameSendCodeTask owner) {
        this.owner = owner;
    }
    @Override
    public void onCancel() {
        owner.activity.captcha = null;
        owner.activity.captchaToken = null;
        owner.activity.captchaHelper.dismiss();
    }

    @Override
    public void onVerified(String captchaID, String captchaToken) {
        owner.activity.captcha = captchaID;
        owner.activity.captchaToken = captchaToken;
        RealnameAuthActivity.sendAuthCode(owner.activity);
    }

}
