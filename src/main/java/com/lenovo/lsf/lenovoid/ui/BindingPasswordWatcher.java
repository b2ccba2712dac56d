package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Password field of the binding screen: marks the OK button once both fields are filled.
 */
class BindingPasswordWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    BindingPasswordWatcher(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.okButton.setSelected(s.length() > 0 && activity.accountInput.getText().toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
