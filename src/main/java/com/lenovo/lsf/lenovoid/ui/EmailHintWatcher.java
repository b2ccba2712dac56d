package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Password field of the email binding: marks the submit button while there is text.
 */
class EmailHintWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    EmailHintWatcher(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setSelected(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
