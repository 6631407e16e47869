/*
 * Runnable that, when run, has the bound activity update its status icon.
 */
package com.teltelin.ui;

final class ActivityRefreshTask implements Runnable{

    private BaseTeltelinActivity activity;

    ActivityRefreshTask(BaseTeltelinActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public final void run() {
        activity.updateStatusIcon();
    }
}
