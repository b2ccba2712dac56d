/*
 * Requests a verification code for a new account name on the second step of the name change. The
 * current user's TGT is read on the UI thread, the send runs in the background with the activity's
 * pending captcha and token, and the result code decides between moving to step three, showing the
 * image-captcha dialog, or reporting an error.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.DataStore;
import account.sdk.core.common.api.ResourceUtils;
import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.util.Logger;

class CaptchaRequestTask extends
        AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepSecond activity;
    protected String tgt;
    private String captcha;

    CaptchaRequestTask(UpdateAccountNameActivityStepSecond updateAccountNameActivityStepSecond) {
        activity = updateAccountNameActivityStepSecond;
    }

    @Override
    protected void onPreExecute() {
        // Looked up before execution so doInBackground needs only the stored field.
        tgt = DataStore.getInstance().getValue(activity, "TgtData",
                activity.userName);

    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0], the new name, gets the code; it is copied into accountName only when the send
        // succeeds.
        captcha = params[0];
        // The same type 4 that CaptchaCheckTask passes when the code is verified.
        int captchaType = 4;
        int method = ServerApi.sendCaptchaCode(activity,
                captcha, captchaType, "+86", tgt,
                activity.captcha, activity.captchaToken);
        return method;
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.captchaTask = null;
        // Any exception from dismissing is logged and swallowed, so the result below is still
        // handled.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
            Logger.warn("UpdateAccountNameActivityStepSecond",
                    e.toString());
        }
        activity.progressDialog = null;
        // On 0 the used captcha pair is cleared before opening step three; 160 shows the captcha
        // helper with a listener bound to this task; 140 is handed to the helper to display;
        // anything else shows a toast.
        if (result == 0) {
            activity.captcha = null;
            activity.captchaToken = null;
            activity.captchaHelper.dismiss();
            activity.accountName = captcha;
            UpdateAccountNameActivityStepSecond.openStepThird(activity);
        } else if (result == 160) {
            activity.captchaHelper.show();
            activity.captchaHelper.setListener(new UpdateAccountCaptchaListener(this));
        } else if (result == 140) {
            activity.captchaHelper.showError(result);
        } else {
            ResourceUtils.showErrorToast(activity,
                    "string_failed_get_captcha");
        }
    }
}
