/*
 * After a portrait upload, saves the activity's portrait and the returned version, notifies any
 * registered LoginConfig listener, then posts a PortraitRefreshRunnable to the UI thread.
 */
package com.lenovo.lsf.lenovoid.ui;

import account.sdk.core.common.LoginConfig;
import account.sdk.core.common.api.PortraitResult;
import account.sdk.core.common.util.RegionUtils;

class SaveAccountInfoRunnable implements Runnable {

    final PortraitUploadTask owner;
    final PortraitResult result;

    SaveAccountInfoRunnable(PortraitUploadTask owner, PortraitResult result) {
        this.owner = owner;
        this.result = result;
    }
    @Override
    public void run() {
        // When no portrait info is held, nothing is saved, notified or refreshed.
        if (owner.activity.portraitInfo == null) {
            return;
        }
        RegionUtils.savePortrait(owner.activity,
        		owner.activity.portraitInfo.getPortrait(), owner.activity.userName);
        owner.activity.dataStore.put(owner.activity,
                "protrait_version", result.getVersion());
        if(LoginConfig.getInstance().listener != null){
            LoginConfig.getInstance().listener.onPortraitChanged(owner.activity.portraitInfo);
        }
        // The refresh is queued last, after storage and the listener callback are done.
        owner.activity.runOnUiThread(new PortraitRefreshRunnable(this));
    }
}
