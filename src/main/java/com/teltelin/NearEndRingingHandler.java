/*
 * Handles an incoming call that starts ringing on this device. If a call is already active or the
 * user is in a GSM call, it only sends a hangup to the server. Otherwise it creates a video call
 * when the offered codecs include VC_FMP4, and an audio call when they do not. Each call uses the
 * message's remote identity and endpoint type. The call is registered with the owner's call
 * thread, then given the call info, then started.
 */
package com.teltelin;

import com.teltelin.comm.message.HangupMessage;
import com.teltelin.comm.message.NearEndRingingMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.AudioCall;
import com.teltelin.media2.Call;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoCall;
import com.teltelin.storage.TaskRunnable;

import java.io.IOException;
import java.net.UnknownHostException;

final class NearEndRingingHandler extends TaskRunnable {

	private CallEventRelay controller;
	
	NearEndRingingHandler(CallEventRelay controller,
							NearEndRingingMessage message) {
		super(message);
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		if(this.controller.owner.activeCall != null) {
			LogManager.logger.error("CallManager.mNearEndRingingHandler received nearEndRinging but Active call is not null. Sending hangup..");
    		NearEndRingingHandler.sendHangup();
        } else if(this.controller.owner.inGsmCall) {
			LogManager.logger.error("CallManager:CallManager.mNearEndRingingHandler user is in a GSM call so the call will be disconnected. ");
     	   NearEndRingingHandler.sendHangup();
        }else {
        	Call call = null;
        	if(((NearEndRingingMessage)this.payload).getVideoCodecs().contains(VideoCodec.VC_FMP4))
        		call = new VideoCall(CallDirection.INCOMING, ((NearEndRingingMessage)this.payload).getRemoteIdentity(),((NearEndRingingMessage)this.payload).getEndpointType(), null, null);
        	else
        		call = new AudioCall(CallDirection.INCOMING, ((NearEndRingingMessage)this.payload).getRemoteIdentity(),((NearEndRingingMessage)this.payload).getEndpointType(), null, null);
           	try {
	        	this.controller.owner.runOnCallThread(call);
	        	call.onCallInfoReceived((NearEndRingingMessage)this.payload);
	        	call.startIncomingCall();
        	} catch(UnknownHostException e) {
				LogManager.logger.error("CallManager.mNearEndRingingHandler error on incoming call. " + e.toString());
    	    	e.printStackTrace();
	        	this.controller.owner.runOnCallThread(null);
	        	call.hangup(false, 0);
        	}
        }
	}
	
	/**
	 * A send failure is only logged; the incoming call is still rejected locally.
	 */
	private static void sendHangup() {
		try {
    		Application.getInstance().getConnectionManager().getSessionSender().onMessage(new HangupMessage());
    	} catch(IOException e) {
			LogManager.logger.error("CallManager:NearEndRingingHandler: error sending HangupMessage - " + e.toString());
    		e.printStackTrace();        				
    	}
	}
}
