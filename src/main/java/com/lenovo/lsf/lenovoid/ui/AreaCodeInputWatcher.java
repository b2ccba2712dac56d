/*
 * Keeps the next button, clear button and input frame of IncludeAreaCodeActivity in step with a
 * watched text field. Non-empty text enables the button only when phoneEdit also has non-blank
 * content; empty text disables it whatever phoneEdit holds.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import account.sdk.core.common.api.ResourceUtils;

class AreaCodeInputWatcher implements TextWatcher {

    final IncludeAreaCodeActivity activity;

    AreaCodeInputWatcher(final IncludeAreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (!"".equals(s.toString())) {
            // With phoneEdit blank the method returns without changes, so the controls keep their
            // previous state; e.g. typing here while phoneEdit holds only spaces does not enable
            // the button.
            if ("".equals(activity.phoneEdit.getText().toString().trim())) {
                return;
            }
            activity.nextButton.setEnabled(true);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.inputLayout
                    .setBackgroundResource(ResourceUtils.getIdentifier(activity,
                            "drawable", "edite_background_focus"));
        } else {
            // The #42000000 colour greys the label of the disabled button, and the frame returns
            // to its unfocused background.
            activity.nextButton.setEnabled(false);
            activity.nextButton.setTextColor(Color.parseColor("#42000000"));
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.inputLayout.setBackgroundResource(ResourceUtils.getIdentifier(activity,
                    "drawable", "edite_background"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
