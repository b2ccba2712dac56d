package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

/**
 * Starts sending an SMS code to the phone account being bound: the picture captcha comes first
 * (AccountBindingRegistActivity.requestSms), unless the screen is closing.
 */
class GetVerifyCodeTask extends AsyncTask<Void, Void, Boolean> {
    final AccountBindingRegistActivity activity;

    GetVerifyCodeTask(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return !activity.isFinishing();
    }

    @Override
    protected void onPostExecute(Boolean go) {
        activity.sendCodeTask = null;
        if (go) {
            AccountBindingRegistActivity.requestSms(activity);
        }
    }
}
