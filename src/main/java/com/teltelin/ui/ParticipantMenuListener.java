/*
 * Acts on a choice from the per-participant popup menu of the call screen. Item 1 disables the
 * participant and sends a contact event with the user name. Item 2 disables the participant and
 * sends a ban message for the current room through the session sender. After either item, or any
 * other id, the menu's listener is cleared and the menu is removed from the GL root view. The call
 * screen's menu is then cleared and an overlay update is requested.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.comm.message.BanUserMessage;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.logging.LogManager;
import com.teltelin.session.VideoRoom;
import com.teltelin.session.VideoRoomParticipant;
import com.teltelin.ui.gl.ItemSelectListener;

import java.io.IOException;

final class ParticipantMenuListener implements ItemSelectListener {
	
	private OverlayUI callScreen;

	ParticipantMenuListener(OverlayUI callScreen) {
        this.callScreen = callScreen;
    }

    @Override
    public final void onItemSelected(int itemId, Object tag) {
        LogManager.logger.debug("CallScreenActivity:ParticipantMenuListener.onMenuItemSelected - itemId=" + itemId + ", tag=" + tag);
        switch (itemId) {
        case 1: {
            VideoRoomParticipant participant = (VideoRoomParticipant) tag;
            // A null tag returns at once, so the menu cleanup at the end does not run for it.
            if (participant == null) {
                LogManager.logger.error("CallScreenActivity:ParticipantMenuListener.onMenuItemSelected participant is null");
                return;
            }
            participant.disable();
            CommHandler.getInstance().sendContactEvent(participant.getUserId().getName());
        }
        break;
        case 2: {
            VideoRoomParticipant participant = (VideoRoomParticipant) tag;
            if (participant == null) {
                LogManager.logger.error("CallScreenActivity:ParticipantMenuListener.onMenuItemSelected participant is null");
                return;
            }
            participant.disable();
            // The ban message takes the room id as bytes, together with the banned user's name.
            byte[] roomId = VideoRoom.idToBytes(callScreen.activity.conferenceCall.getRoom().getRoomId());
            BanUserMessage banMsg = new BanUserMessage(participant.getUserId().getName(), roomId);
            // A send failure is only logged. The participant stays disabled and the menu cleanup
            // below still runs.
            try {
                Application.getInstance().getConnectionManager().getSessionSender().onMessage(banMsg);
            } catch (IOException ex) {
                LogManager.logger.error("CallScreenActivity:ParticipantMenuListener.onMenuItemSelected Error posting BanUserMessage " + ex.toString());
            }
        }
        break;
        }
        // Cleanup order: detach the listener, remove the view, drop the call screen's menu, then
        // redraw with the current overlay flags.
        callScreen.popupMenu.setItemListener((ItemSelectListener) null);
        callScreen.glRootView.removeView(callScreen.popupMenu);
        OverlayUI.clearPopupMenu(callScreen);
        OverlayUI.requestOverlayUpdate(callScreen, callScreen.overlayFlags);
    }
}
