/*
 * Accepts conversation-new messages for a Call and posts a ConversationNewTask carrying the
 * message to the call's handlerThread, so the work runs there instead of on the delivering thread.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class ConversationMessageHandler implements MessageListener {
	final Call call;
	
	ConversationMessageHandler(Call owner) {
		call = owner;
	}

	@Override
	public final void onMessage(Message input) {
		ConversationNewMessage message = (ConversationNewMessage)input;
		LogManager.logger.verbose("Call.ConversationMessageDestination " + call.toString() + " Handler=" + call.handlerThread);
		call.handlerThread.post(new ConversationNewTask(this, message));
	}
}
