/*
 * Runs UserProfileActivity.refreshViews for the activity, with the visibility flag chosen when the
 * task was created.
 */
package com.teltelin.ui;

final class UpdateViewsRunnable implements Runnable {
    private UserProfileActivity activity;
    private boolean visible;
    
    UpdateViewsRunnable(UserProfileActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }
    
    public final void run() {
      UserProfileActivity.refreshViews(this.activity, this.visible);
    }
}
