package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the account service's privacy page in the browser.
 */
class PrivacyLinkListener implements View.OnClickListener {
    final Activity activity;

    PrivacyLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://passport.example/privacy")));
    }
}
