/*
 * Adapter that forwards every message it receives to its owner's onSystemMessage.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class ServerMessageListener implements MessageListener {

	private SystemMessageListener owner;
	
	ServerMessageListener(SystemMessageListener ownerParam) {
		super();
		
		owner = ownerParam;
	}
	
	public final void onMessage(Message message) {
		owner.onSystemMessage(message);
	}

}
