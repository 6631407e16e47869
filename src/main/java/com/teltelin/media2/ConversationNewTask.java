/*
 * Carries a ConversationNewMessage as its payload and applies it to the handler's call when run,
 * then moves the call to IN_PROGRESS.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.ConversationNewMessage;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class ConversationNewTask extends TaskRunnable
{
	private ConversationMessageHandler handler;
	
	ConversationNewTask(ConversationMessageHandler handler_, ConversationNewMessage conversationMessage_)
	{
		super(conversationMessage_);
		this.handler = handler_;
	}
	
	@Override
	public final void run()
	{
		
		// Only DIALING or INCOMING calls accept the message; in any other state it is logged and
		// ignored.
		if ( handler.call.getCallState() != CallState.DIALING && handler.call.getCallState() != CallState.INCOMING )
		{
			LogManager.logger.error("Call:onConversationNew received conversation new but the call is not dialing or incoming. " + handler.call.toString());
		}
		else
		{
			try {
				handler.call.onConversationNew((ConversationNewMessage)this.payload); 
				// The state changes only after onConversationNew returns, so an
				// IllegalStateException leaves the call in its previous state.
				handler.call.setCallState(CallState.IN_PROGRESS);	
				
			} catch (IllegalStateException ex) {
				LogManager.logger.error("Call:onConversationNew error during conversation new. " + ex.toString());
				ex.printStackTrace();
			}			
		}
	}
}
