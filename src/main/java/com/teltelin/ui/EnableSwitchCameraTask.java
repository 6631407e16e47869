/*
 * Re-enables the switch-camera button on the host's activity; because it changes a view, Android
 * requires it to run on the UI thread.
 */
package com.teltelin.ui;

import android.widget.ImageButton;

import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

final
class EnableSwitchCameraTask implements Runnable {

    private CallScreenDelayedCallback host;


    EnableSwitchCameraTask(CallScreenDelayedCallback host) {
        this.host = host;
    }


    @Override
    public final void run() {
        LogManager.logger.info("CallScreenActivity:onActionDone enabling switch camera button");

        ImageButton btnSwitchCamera =
            (ImageButton) host.activity.findViewById(R.id.btnSwitchCamera);

        // findViewById returns null when the current layout has no such view; then nothing is
        // changed.
        if (btnSwitchCamera != null) {
            btnSwitchCamera.setEnabled(true);
        }
    }

}
