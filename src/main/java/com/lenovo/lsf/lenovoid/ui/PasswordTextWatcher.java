package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import sdk.account.login.core.util.NetworkUtils;

/**
 * Password (or, at home, phone) field of the login screen: at home its clear button shows while
 * there is text; the login button is marked once both fields are filled.
 */
class PasswordTextWatcher implements TextWatcher {
    final PsLoginActivity activity;

    PasswordTextWatcher(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!NetworkUtils.isOverseas(activity)) {
            activity.showPasswordButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        activity.loginButton.setSelected(s.length() > 0 && activity.accountEdit.getText().toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
