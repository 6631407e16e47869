/*
 * Yes-button action for a dialog that adds each participant of the overlay activity's conference
 * call as a contact. For every participant it asks the context manager for a contact by user id
 * and, only when that lookup returns null, logs the name and sends a contact event for it through
 * the shared CommHandler.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.DialogButton;
import com.teltelin.UserId;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.HashSet;
import java.util.Iterator;

final class AddFriendsCallback implements DialogButton{
	private KickedDialog dialog;
	
	AddFriendsCallback(KickedDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onPressed() {
		HashSet conferenceParticipants = dialog.overlayUi.activity.
				conferenceCall.getParticipants();
		Iterator iter = conferenceParticipants.iterator();
		// add each conference participant to contact
		while (iter.hasNext()) {
			VideoRoomParticipant participant = (VideoRoomParticipant)iter.next();
			UserId conferenceParticipant = participant.getUserId();
			// A non-null result means a contact already exists for that id, so no event is sent
			// for this participant.
			if (Application.getInstance().getContextManager().getOrCreateContact(conferenceParticipant) == null) {
				LogManager.logger.debug("CallScreenActivity.OverlayUI.createGLDialog GL_DIALOG_ID_ADD_TO_FRIENDS" +
						" - Adding user: " + conferenceParticipant.getName());
				CommHandler.getInstance().sendContactEvent(conferenceParticipant.getName());
			}
		}
	}

	public final int getLabel() {
		return R.string.yes_label;
	}
}
