package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.util.CaptchaListener;

/**
 * Captcha result handler for password recovery: with the captcha, the code is asked for by voice
 * call (VoiceCodeTask).
 */
class FindPasswordCaptchaListener implements CaptchaListener {
    final FindPasswordConfirmActivity activity;

    FindPasswordCaptchaListener(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.captchaHelper.dismiss();
    }

    @Override
    public void onVerified(String captcha, String captchaToken) {
        VoiceCodeTask task = new VoiceCodeTask(activity);
        activity.voiceCodeTask = task;
        task.execute(captcha, captchaToken);
    }
}
