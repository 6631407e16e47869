/*
 * Takes far-end ringing forward messages for a Call and hands them to the call's handlerThread
 * inside a DeliveryTask. A message of another type fails the cast.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.FarEndRingingForwardMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.logging.LogManager;

final class FarEndRingForwardHandler implements MessageListener {
	final Call call;
	
	FarEndRingForwardHandler(Call owner) {
		call = owner;
	}
	
	@Override
	public final void onMessage(Message input) {
		FarEndRingingForwardMessage message = (FarEndRingingForwardMessage)input;
		LogManager.logger.verbose("Call.FarEndRingForwardDestination " + call.toString() + " Handler=" + call.handlerThread);
		call.handlerThread.post(new DeliveryTask(this, message));			
	}
}
