package com.lenovo.lsf.lenovoid.ui;

/**
 * Redraws the account page once the new portrait is saved.
 */
class PortraitRefreshRunnable implements Runnable {
    final SaveAccountInfoRunnable owner;

    PortraitRefreshRunnable(SaveAccountInfoRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AccountInfoActivity.updateViews(owner.owner.activity);
    }
}
