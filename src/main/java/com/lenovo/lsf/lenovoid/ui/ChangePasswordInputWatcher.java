/*
 * Enables the confirm button of ChangePasswordCompleteActivity whenever the watched field is
 * non-empty, and disables it with a greyed #42000000 label when the field is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ChangePasswordInputWatcher implements TextWatcher {

    final ChangePasswordCompleteActivity activity;

    ChangePasswordInputWatcher(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is not trimmed, so a single space already counts as non-empty.
        if (!"".equalsIgnoreCase(s.toString())) {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            activity.confirmButton.setEnabled(false);
            activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
