package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import sdk.account.login.core.account.AccountNameProvider;

/**
 * Looks up whether the typed account (params[0]) is the one already on the device, then starts
 * the binding, which signs it in either way.
 */
class CheckAccountTask extends AsyncTask<String, Void, Boolean> {
    final AccountBindingActivity activity;

    CheckAccountTask(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return params[0].equals(AccountNameProvider.getAccountName(activity));
    }

    @Override
    protected void onPostExecute(Boolean known) {
        activity.checkTask = null;
        AccountBindingActivity.beginBinding(activity, known);
    }
}
