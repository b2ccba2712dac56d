package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import sdk.account.login.core.util.NetworkUtils;

/**
 * Account field of the login screen: offers mail domains, shows the clear button (overseas) while
 * there is text, and marks the login button once both fields are filled.
 */
class EmailTextWatcher implements TextWatcher {
    final PsLoginActivity activity;

    EmailTextWatcher(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        EmailSuggestions.offer(activity.accountEdit, activity.emailSuffixes, text);
        if (NetworkUtils.isOverseas(activity)) {
            activity.clearArrow.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        activity.loginButton.setSelected(text.trim().length() > 0 && activity.passwordEdit.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
