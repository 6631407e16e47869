/*
 * Handles an incoming request to join a video conference room. It sends a reject to the remote
 * contact when a call is already active, when the user is in a GSM call, or when the network
 * cannot carry video. In the first two cases the reject uses the "in call" text; in the last case
 * it uses the slow-network text. Otherwise it builds a video room from the message and starts an
 * incoming room call. The call is first handed to the owner's call thread and then started.
 */
package com.teltelin;

import com.teltelin.comm.message.VidconJoinNewMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.TaskRunnable;
import com.teltelin.video.VideoUtils;

import java.math.BigInteger;

final class JoinRoomCallHandler extends TaskRunnable {
    
	private CjEventRelay controller;
	
    JoinRoomCallHandler(CjEventRelay controller,
                           VidconJoinNewMessage message) {
        super(message);
        this.controller = controller;
    }
    
    @Override
    public final void run() {
    	VidconJoinNewMessage message = (VidconJoinNewMessage)this.payload;
    	UserId remoteIdentity = message.getUserId();
    	Conversation owner = Application.getInstance().getContextManager().getContact(remoteIdentity);
    	if (controller.owner.activeCall != null) {
    		LogManager.logger.warn("CallManager.mJoinRoomCallHandler but Active call is not null. Sending hangup..");
    		VidConHelper.sendRejectConference(owner, R.string.conference_reject_in_call);
    	} else if (controller.owner.inGsmCall) {
    		LogManager.logger.warn("CallManager.mJoinRoomCallHandler user is in a GSM call so the call will be disconnected. ");
    		VidConHelper.sendRejectConference(owner, R.string.conference_reject_in_call);
    	} else {
    		boolean videoCapableNetwork = VideoUtils.isNetworkVideoCapable();
    		if (!videoCapableNetwork) {
    			VidConHelper.sendRejectConference(owner, R.string.conference_reject_slow_network);
    			return;
    		}    		
    		// The message text is parsed as the room number, so text that is not a decimal integer
    		// throws NumberFormatException out of run.
    		VideoRoom videoRoom = new VideoRoom(new BigInteger(message.getText()), message.getJoinUrl(), null);
    		VideoRoomCall call = new VideoRoomCall(CallDirection.INCOMING, owner, videoRoom);
			LogManager.logger.debug("CallManager.mJoinRoomCallHandler " + call);
    		// The call is registered with the call thread before startIncomingCall, so the call is
    		// already registered when it starts.
    		this.controller.owner.runOnCallThread(call);
    		call.startIncomingCall();
    	}
    }
}
