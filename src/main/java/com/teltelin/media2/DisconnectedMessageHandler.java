/*
 * Takes disconnect-reason messages for a Call, logs the call and its handler, and posts a
 * DisconnectTask with the message to the call's handlerThread for processing there.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.DisconnectedReasonMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class DisconnectedMessageHandler implements MessageListener {
	final Call call;
	
	DisconnectedMessageHandler(Call owner) {
		call = owner;
	}

	@Override
	public final void onMessage(Message input) {
		DisconnectedReasonMessage message = (DisconnectedReasonMessage)input;
		
		LogManager.logger.verbose("Call.DisconnectedMessageDestination " + call.toString() + " Handler=" + call.handlerThread);
		call.handlerThread.post(new DisconnectTask(this, message));
	}
}
