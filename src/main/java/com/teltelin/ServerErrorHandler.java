/*
 * Handles server error responses by completing and forgetting each pending request whose sequence
 * number is listed in the error's details. The manager's pendingRequests map stays locked for the
 * whole pass, so lookup, completion and removal happen together for every listed number. Unknown
 * numbers are only logged.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ServerErrorResponseMessage;
import com.teltelin.logging.LogManager;

final class ServerErrorHandler implements MessageListener {

	private RequestDispatcher manager;
	
	ServerErrorHandler(RequestDispatcher requestDispatcher) {
		super();
		
		manager = requestDispatcher;
	}
	
	public final void onMessage(Message message) {

		// The cast requires that only ServerErrorResponseMessage instances reach this listener.
		ServerErrorResponseMessage errorMessage = (ServerErrorResponseMessage)message;
		
		Integer[] serverErrors = errorMessage.getDetails();
		synchronized(manager.pendingRequests) {
			for (int i = 0; i < serverErrors.length; ++i) {
				Integer sequenceNumber = serverErrors[i];
	
				PendingRequest originalPendingRequest = (PendingRequest)
					manager.pendingRequests.get(sequenceNumber);
				
				if (null == originalPendingRequest) {
					LogManager.logger.verbose("Received server error response for " +
							"unknown request(" + sequenceNumber + ")");
				} else {
					// complete runs before removal and calls the request's tracker while the map
					// lock is held.
					originalPendingRequest.complete();
					manager.pendingRequests.remove(sequenceNumber);
				}
			}
		}
	}
	
}
