/*
 * Sends the registration SMS code for the second step of phone registration and acts on the
 * server's reply code. The request uses the activity's pending captcha pair. The reply code is
 * turned into a number that selects between starting the countdown, showing a captcha error,
 * asking for an image captcha, or a network-error toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import java.util.Locale;

import account.sdk.core.common.api.RequestResult;
import account.sdk.core.common.api.ResourceUtils;
import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.util.Logger;

class SendSmsCodeTask extends AsyncTask<String, Void, RequestResult> {

    final RegistByPhoneActivitySecondStep activity;
    /**
     * Numeric form of the last reply code; 0 when the code has no USS prefix.
     */
    int resultCode;

    SendSmsCodeTask(RegistByPhoneActivitySecondStep registByPhoneActivitySecondStep) {
        activity = registByPhoneActivitySecondStep;
    }

    @Override
    protected void onPreExecute() {
        RegistByPhoneActivitySecondStep.showProgress(activity, 0, "string_sending_captch");
    }

    @Override
    protected RequestResult doInBackground(String... params) {
        return ServerApi.sendRegisterCode(activity.getBaseContext(), params[0],
                activity.captcha, activity.captchaToken);
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        activity.sendTask = null;
        RegistByPhoneActivitySecondStep.showProgress(activity, 1, "close");
        String code = result.getCode();
        String uss = code.toLowerCase(Locale.US).replace("-", "_");
        Logger.d("RegistByPhoneActivity", code);
        // Codes have the form "USS-nnnn"; the number follows the separator
        if (uss != null
                && uss.substring(0, 3).equalsIgnoreCase("USS")) {
            // Example: USS-0160 becomes uss_0160 above, substring(4) yields 0160 and
            // Integer.valueOf gives 160.
            resultCode = Integer
                    .valueOf(uss.substring(4));
        } else {
            // A code without the USS prefix is treated as success and takes the 0 branch.
            resultCode = 0;
        }
        Logger.d("RegistByPhoneActivity", "ret--" + resultCode);

        // On success the used captcha pair is cleared, the send button gives way to the running
        // countdown and the voice-code option is hidden.
        if (0 == resultCode) {
            activity.captcha = null;
            activity.captchaToken = null;
            activity.sendCodeButton.setVisibility(View.INVISIBLE);
            activity.countdownView.setVisibility(View.VISIBLE);
            activity.countdownTimer.start();
            activity.captchaHelper.dismiss();
            activity.voiceCodeView.setVisibility(View.INVISIBLE);
        } else if (140 == resultCode) {
            activity.captchaHelper.showError(resultCode);
        } else if (160 == resultCode) {
            activity.captchaHelper.show();
            activity.captchaHelper.setListener(new SendSmsCaptchaListener(this));
        } else {
            ResourceUtils.showNetworkError(activity);
        }
    }
}
