/*
 * Runs on the call's handler thread and acts on a call state message by its entry's buddy value.
 * The older dialing, ringing and conversation states are only logged as errors, DISCONNECTED hangs
 * up the owning Call, and every other value is ignored.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.CallStateMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class CallStateTask extends TaskRunnable {
	
	private CallStateMessageHandler owner;
	
	CallStateTask(CallStateMessageHandler owner, CallStateMessage payload) {
		super(payload);
		this.owner = owner;
	}

	@Override
	public final void run() {
		CallStateMessage callStateMsg = (CallStateMessage)payload;
		switch( callStateMsg.getEntry().buddy ) {

		// Old conversation state messages should not be received by client
		case DIALING: case FAR_END_RINGING: case NEAR_END_RINGING: case CS_CONVERSATION:
			LogManager.logger.error("Call.mCallStateMessagesHandler client should not receive the old " + callStateMsg.getEntry().buddy + " message");
			break;

		case DISCONNECTED:
			LogManager.logger.debug("Call.mCallStateMessagesHandler received " + callStateMsg);
			
			// Reaches the Call through the handler that created this task.
			owner.owner.hangup( false, 0 );
			break;
			
		default: 
			break;
		}
	}
}
