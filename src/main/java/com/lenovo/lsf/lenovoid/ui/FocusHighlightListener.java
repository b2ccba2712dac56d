package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import sdk.account.login.core.res.ResourceUtils;

/**
 * Highlights the row around an input field while the field has the focus.
 */
class FocusHighlightListener implements View.OnFocusChangeListener {
    final Activity activity;
    final RelativeLayout row;

    FocusHighlightListener(Activity activity, RelativeLayout row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        row.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable",
                hasFocus ? "edite_background_focus" : "edite_background"));
    }
}
