/*
 * Carries a joining participant as the task payload and, when run, passes it together with the
 * listener's call screen to OverlayUI.onParticipantJoined.
 */
package com.teltelin.ui;

import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.storage.TaskRunnable;

final class ThumbnailLoadRunnable extends TaskRunnable {

	private ParticipantJoinedListener listener;

	ThumbnailLoadRunnable(ParticipantJoinedListener mListener, VideoRoomParticipant participant) {
		super(participant);
        this.listener = mListener;
	}

	@Override
	public final void run() {
		OverlayUI.onParticipantJoined(listener.callScreen, (VideoRoomParticipant) payload);
	}
}
