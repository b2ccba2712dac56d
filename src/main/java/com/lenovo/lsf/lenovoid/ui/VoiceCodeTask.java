/*
 * Requests a voice call that delivers the password-recovery code for FindPasswordConfirmActivity.
 * The caller passes the captcha and its token. The integer reply is shown through the activity's
 * captcha helper as a message or an error, and a reply of 1 also starts the countdown.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.view.View;

import account.sdk.core.common.api.ServerApi;
import account.sdk.core.common.util.Logger;

class VoiceCodeTask extends AsyncTask<String, Void, Integer> {
    final FindPasswordConfirmActivity activity;

    VoiceCodeTask(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] must be the captcha value and params[1] its token, in that order.
        String toChar = params[0];
        String capthaToken = params[1];
        int userNameType = 2;
        return ServerApi.sendVoiceCode(activity,
                activity.userName, toChar, capthaToken,
                userNameType);

    }

    @Override
    protected void onPostExecute(Integer result) {

        activity.voiceCodeTask = null;
        Logger.d("FindPasswordConfirmActivity", "voicecode:"
                + result);
        // Here 1 is success, not 0: the helper reopens with the voice-code subtitle, the countdown
        // starts and the voice option is hidden. 0 shows the too-often message instead.
        switch (result) {
            case 1:
                activity.captchaHelper.dismiss();
                activity.captchaHelper.setMessage(2,
                        "string_voice_code_subtitle");
                activity.captchaHelper.show();
                activity.countdownTimer.start();
                activity.voiceCodeView.setVisibility(View.INVISIBLE);
                break;
            // 20020 is shown through the helper as its error 140.
            case 20020:
                activity.captchaHelper.showError(140);
                break;
            case 0:
                activity.captchaHelper.dismiss();
                activity.captchaHelper.setMessage(2,
                        "avatartoo_often");
                activity.captchaHelper.show();
                break;
            // Any other value reopens the helper with the failure message.
            default:
                activity.captchaHelper.dismiss();
                activity.captchaHelper
                        .setMessage(2,
                                "string_voice_code_fail_msg");
                activity.captchaHelper.show();
                break;
        }
    }

}
