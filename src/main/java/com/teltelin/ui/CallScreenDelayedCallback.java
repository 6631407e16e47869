/*
 * When run, posts an EnableSwitchCameraTask on the application's main handler to execute 3000 ms
 * later, passing itself so the task can reach the activity.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.storage.Callback;

final class CallScreenDelayedCallback implements Callback {

    final CallScreenActivity activity;

    CallScreenDelayedCallback(CallScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Application.getInstance().getMainHandler().postDelayed(new EnableSwitchCameraTask(this), 3000);
    }
}
