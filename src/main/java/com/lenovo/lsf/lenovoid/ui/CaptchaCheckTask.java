/*
 * Checks the captcha typed on the third step of the account-name change: onPreExecute shows
 * progress and snapshots the trimmed entry into step.captchaCode, doInBackground verifies it with
 * type 4 and the current region, and onPostExecute either saves the new name or shows a wrong-code
 * toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import account.sdk.core.common.api.ResourceUtils;
import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.util.ProgressHelper;
import account.sdk.core.common.util.RegionUtils;

class CaptchaCheckTask extends AsyncTask<Void, Void, Boolean> {
    final UpdateAccountNameActivityStepThird step;

    CaptchaCheckTask(UpdateAccountNameActivityStepThird step) {
        this.step = step;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.show(this.step,
        		ResourceUtils.getString(this.step, "string", "com_lenovo_lsf_string_captcha_checking"));
        // Read on the UI thread before doInBackground, which then uses only this stored copy.
        this.step.captchaCode = this.step.captchaEdit.getText().toString().trim();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Only a server result of 0 counts as success; any other code becomes false.
        return ServerApi.verifyCaptcha(this.step, this.step.accountName, 4, this.step.captchaCode,
                RegionUtils.getRegion()) == 0 ? Boolean.TRUE
                : Boolean.FALSE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        ProgressHelper.dismiss();
        this.step.checkTask = null;
        if (result.booleanValue()) {
            UpdateAccountNameActivityStepThird.saveAccountName(this.step);
        } else {
            ResourceUtils.showErrorToast(this.step, "string_wrong_captcha");
        }
    }
}
