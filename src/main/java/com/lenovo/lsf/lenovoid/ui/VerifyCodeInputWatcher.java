/*
 * Submits the verification code automatically once codeEdit holds six characters after trimming
 * and the network is available.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import account.sdk.core.common.api.ResourceUtils;

class VerifyCodeInputWatcher implements TextWatcher {

    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    VerifyCodeInputWatcher(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ("".equals(s.toString().trim()))
            return;
        // The length is read from codeEdit, not s; e.g. typing the sixth digit of 123456 submits,
        // while five or seven characters do not.
        if (activity.codeEdit.getText().toString().trim().length() == 6) {
            // When offline a toast is shown and nothing is submitted; the next edit checks again.
            if (!ResourceUtils.isNetworkAvailable(activity)) {
                ResourceUtils.showNetworkError(activity);
                return;
            }
            SetSafemailOrBindPhoneNumConfirmActivity.submitCode(activity);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
