package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Account field of the binding screen: offers mail domains, shows the clear button while there is
 * text, and marks the OK button once both fields are filled.
 */
class AccountTextWatcher implements TextWatcher {
    final AccountBindingActivity activity;

    AccountTextWatcher(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        EmailSuggestions.offer(activity.accountInput, activity.emailSuffixes, text);
        activity.clearAccountButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.okButton.setSelected(text.trim().length() > 0 && activity.passwordInput.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
