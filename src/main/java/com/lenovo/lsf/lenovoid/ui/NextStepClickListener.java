/*
 * Handles the next-step click on FindPasswordConfirmActivity: it is ignored while busy, shows a
 * network-error toast without connectivity, and otherwise shows the captcha helper with a
 * FindPasswordCaptchaListener.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

import account.sdk.core.common.api.ResourceUtils;

class NextStepClickListener implements View.OnClickListener {
    final FindPasswordConfirmActivity activity;

    NextStepClickListener(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The busy check comes first, so a click during work shows nothing at all.
        if (activity.isBusy()) {
            return;
        } else if (!ResourceUtils.isNetworkAvailable(activity)) {
            ResourceUtils.showNetworkError(activity);
        } else {
            activity.captchaHelper.show();
            activity.captchaHelper.setListener(new FindPasswordCaptchaListener(activity));
        }
    }
}
