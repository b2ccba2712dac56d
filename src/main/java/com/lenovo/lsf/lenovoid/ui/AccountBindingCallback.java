/*
 * Captcha listener for the account-binding registration screen: cancelling dismisses the
 * activity's smsSender, and a solved captcha hands its value and token to the activity's static
 * startRegistTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

class AccountBindingCallback implements CaptchaListener {

    final AccountBindingRegistActivity activity;

    AccountBindingCallback(AccountBindingRegistActivity activity) {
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
