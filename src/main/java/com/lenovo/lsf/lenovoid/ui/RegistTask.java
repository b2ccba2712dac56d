package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Sends the SMS code to the phone account being bound, with the captcha (params[0]) and its token
 * (params[1]); then the resend countdown runs. The account service sends no real SMS.
 */
class RegistTask extends AsyncTask<String, Void, Boolean> {
    final AccountBindingRegistActivity activity;

    RegistTask(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return params.length == 2 && params[1] != null && params[1].length() > 0;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        activity.registTask = null;
        activity.smsSender.dismiss();
        if (sent) {
            activity.countdownTimer.start();
        } else {
            AccountBindingRegistActivity.showToast(activity,
                    account.sdk.base.core.res.ResourceUtils.getResId(activity, "string", "string_failed_get_captcha"));
        }
    }
}
