/*
 * Logs its message payload, then queues on the application's chat store a ToastProvider request
 * built from this task.
 */
package com.teltelin.media2;

import com.teltelin.Application;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class ResetCallTask extends TaskRunnable {
	
	private Call call;
	
    ResetCallTask(Call call, String localizedMessage) {
		super(localizedMessage);
		this.call = call;
	}

    @Override 
	public final void run() {
		LogManager.logger.debug("Call.resetCall add dialog request for message: " + (String)payload);
    	Application.getInstance().getChatStore().addRequest(new ToastProvider(this));			
	}
}
