/*
 * Tracks self-image requests for the owning SelfContact. sendRequest posts a synchronization
 * message for the self long profile through the session sender, and requestCompleted only logs a
 * failure.
 */
package com.teltelin;

import com.teltelin.comm.message.ProfileType;
import com.teltelin.comm.message.SynchronizationMessage;
import com.teltelin.logging.LogManager;

import java.io.IOException;

final class SelfImageListener implements RequestTracker {
    private SelfContact owner;

    SelfImageListener(SelfContact owner) {
        this.owner = owner;
    }

    @Override
    public final void sendRequest(PendingRequest request, int version) {
        try {
            // The message carries the given version minus one, so version 7 is sent as 6.
            SynchronizationMessage synchMessage = new SynchronizationMessage(ProfileType.SELF_LONG_PROFILE, (version - 1));
            Application.getInstance().getConnectionManager().getSessionSender().onMessage(synchMessage);
        } catch( IOException e) {
            LogManager.logger.error("Error while posting the Self profile request" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final void requestCompleted(PendingRequest request) {
        LogManager.logger.error("Failed to change self image");
    }

}
