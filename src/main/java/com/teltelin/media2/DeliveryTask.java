/*
 * A task that, when run, passes the ringing-forward message it was built with to the handler's
 * call.
 */
package com.teltelin.media2;

import com.teltelin.comm.message.FarEndRingingForwardMessage;
import com.teltelin.storage.TaskRunnable;

final class DeliveryTask extends TaskRunnable
{
	private FarEndRingForwardHandler handler;

	DeliveryTask(FarEndRingForwardHandler handler_, FarEndRingingForwardMessage message)
	{
		// The message is kept as the task's payload, where run reads it back.
		super(message);
		this.handler = handler_;
	}

	@Override
	public final void run()
	{
		// The payload must be the FarEndRingingForwardMessage given to the constructor.
		handler.call.onFarEndRingingForward((FarEndRingingForwardMessage)this.payload);
	}
}
