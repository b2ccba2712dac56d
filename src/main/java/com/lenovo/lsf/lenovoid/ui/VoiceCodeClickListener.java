package com.lenovo.lsf.lenovoid.ui;

import android.view.View;

/**
 * The "no code received" link: hides itself and asks for the code again.
 */
class VoiceCodeClickListener implements View.OnClickListener {
    final AccountBindingRegistActivity activity;

    VoiceCodeClickListener(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.voiceCodeView.setVisibility(View.INVISIBLE);
        AccountBindingRegistActivity.startSendCodeTask(activity);
    }
}
