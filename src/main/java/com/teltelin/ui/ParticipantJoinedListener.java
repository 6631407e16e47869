/*
 * Receives each newly joined video room participant and logs it. It then passes the participant to
 * a ThumbnailLoadRunnable that runs on the call screen activity's UI thread.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;
import com.teltelin.media2.DataListener;
import com.teltelin.session.VideoRoomParticipant;

final class ParticipantJoinedListener implements DataListener {
    
	final OverlayUI callScreen;

	ParticipantJoinedListener(OverlayUI callScreen) {
        this.callScreen = callScreen;
    }

    @Override
    public final void onDataReady(VideoRoomParticipant newParticipant) {
        // newParticipant and its position must be non-null, because this log line dereferences
        // both.
        LogManager.logger.debug("CallScreenActivity:onParticipantJoined newParticipant=" + newParticipant.toString() + ", position=" + newParticipant.getPosition().name());
        callScreen.activity.runOnUiThread(new ThumbnailLoadRunnable(this, newParticipant));
    }
}
