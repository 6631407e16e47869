/*
 * Carries a FarEndRingingMessage as its payload; when run, it passes it to the handler's call
 * through onFarEndRinging.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.FarEndRingingMessage;
import com.teltelin.storage.TaskRunnable;

final class ConversationEventTask extends TaskRunnable
{
	private FarEndRingHandler handler;

	ConversationEventTask(FarEndRingHandler handler_, FarEndRingingMessage message)
	{
		super(message);
		this.handler = handler_;
	}

	@Override
	public final void run()
	{
		handler.call.onFarEndRinging((FarEndRingingMessage)this.payload);
	}
}
