/*
 * Handles a server OK reply. It finds the pending request by the reply's request number and calls
 * that request's send with the reply's version, then removes the entry. A reply with an unknown
 * number is only logged.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.RequestMessage;
import com.teltelin.logging.LogManager;

final class ServerOkResponseHandler implements MessageListener {
	private RequestDispatcher requestDispatcher;
	
	ServerOkResponseHandler(RequestDispatcher requestDispatcher) {
		this.requestDispatcher = requestDispatcher;
	}
	
	@Override
	public final void onMessage(Message message) {
		int requestNumber = ((RequestMessage)message).getRequestNumber();
		
		PendingRequest request = null;
		
		synchronized(this.requestDispatcher.pendingRequests) {
		    // The lock is released before send runs, so the request's own work is not done while
		    // the map is locked.
		    request = (PendingRequest)(this.requestDispatcher.pendingRequests.get(requestNumber));
		}
		if(request == null) {
    		LogManager.logger.info("Received server OK response for unknown request(" + requestNumber + ")");
		} else {
			request.send(((RequestMessage)(message)).getVersion());
			synchronized(this.requestDispatcher.pendingRequests) {
			    this.requestDispatcher.pendingRequests.remove(requestNumber);
			}
		}        
	}
}
