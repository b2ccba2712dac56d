/*
 * Enables the login button of PsLoginCommonActivity only when both the watched field and
 * passwordEdit are non-empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class LoginInputWatcher implements TextWatcher {
    final PsLoginCommonActivity activity;

    LoginInputWatcher(PsLoginCommonActivity loginCommonActivity) {
        this.activity = loginCommonActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // passwordEdit is read directly because only the watched field triggers this check;
        // neither value is trimmed, so spaces count as content.
        if ("".equalsIgnoreCase(s.toString())
                || "".equals(activity.passwordEdit.getText().toString())) {
            activity.loginButton.setEnabled(false);
            activity.loginButton.setTextColor(Color.parseColor("#42000000"));
        } else {
            activity.loginButton.setEnabled(true);
            // Only the enabled branch sets the selected state; the disabled branch leaves it as it
            // was.
            activity.loginButton.setSelected(true);
            activity.loginButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
