/*
 * Takes far-end ringing messages for a Call and posts them, wrapped in a ConversationEventTask, to
 * the call's handlerThread for handling there.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.FarEndRingingMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class FarEndRingHandler implements MessageListener {
	final Call call;
	
	FarEndRingHandler(Call owner) {
		call = owner;
	}

	@Override
	public final void onMessage(Message input) {
		FarEndRingingMessage message = (FarEndRingingMessage)input;
		LogManager.logger.verbose("Call.FarEndRingDestination " + call.toString() + " Handler=" + call.handlerThread);
		call.handlerThread.post(new ConversationEventTask(this, message));
	}
}
