package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

/**
 * After the picture captcha, sends the SMS code for the binding screen.
 */
class SmsSendListener implements CaptchaListener {
    final AccountBindingRegistActivity activity;

    SmsSendListener(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.smsSender.dismiss();
    }

    @Override
    public void onVerified(String captcha, String captchaToken) {
        AccountBindingRegistActivity.startRegistTask(activity, captcha, captchaToken);
    }
}
