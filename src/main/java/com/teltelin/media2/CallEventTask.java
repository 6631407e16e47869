package com.teltelin.media2;

import com.teltelin.Application;
import com.teltelin.event.TeltelinEvent;
import com.teltelin.storage.TaskRunnable;

final class CallEventTask extends TaskRunnable {
	private Call call;
	
    CallEventTask(Call call, TeltelinEvent payload) {
		super(payload);
		this.call = call;
	}

    /**
     * Payload must be a TeltelinEvent; it is posted to the application event bus.
     */
    @Override 
	public final void run() {
    	Application.getInstance().getEventBus().addNotification((TeltelinEvent)payload);			
	}
}
