package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * SMS code field of the phone binding: six digits go on to the last step.
 */
class PhoneHintWatcher implements TextWatcher {
    final AccountBindingRegistActivity activity;

    PhoneHintWatcher(AccountBindingRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() == 6) {
            AccountBindingRegistActivity.openRegistFinalActivity(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
