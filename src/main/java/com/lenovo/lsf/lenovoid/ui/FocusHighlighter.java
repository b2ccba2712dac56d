package com.lenovo.lsf.lenovoid.ui;

import android.widget.RelativeLayout;

/**
 * Highlights a row of the binding screen while its field has the focus.
 */
class FocusHighlighter extends FocusHighlightListener {
    FocusHighlighter(AccountBindingActivity activity, RelativeLayout row) {
        super(activity, row);
    }
}
