/*
 * Receives call state messages for a Call and handles them off the delivering thread by posting a
 * CallStateTask to the call's handlerThread. Any other message type fails the cast with
 * ClassCastException.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.CallStateMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class CallStateMessageHandler implements MessageListener {
	final Call owner;
	
	CallStateMessageHandler(Call owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onMessage(Message input) {
		CallStateMessage message = (CallStateMessage)input;
		LogManager.logger.verbose("Call.CallStateMessagesHandler " + owner.toString() + " Handler=" + owner.handlerThread);
		owner.handlerThread.post(new CallStateTask(this, message));			
	}
}
