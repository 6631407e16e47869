/*
 * Numbers and sends server requests and keeps each one until a reply arrives. The constructor
 * registers an OK handler and an error handler on the connection's event bus. Those handlers look
 * up replies by request number in pendingRequests, which they also lock. unregisterListeners
 * removes both handlers.
 */
package com.teltelin;

import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;

import java.io.IOException;
import java.util.HashMap;

public final class RequestDispatcher {
    /**
     * Static, so numbers are unique across all dispatcher instances during the process's life;
     * they start at 1.
     */
    private static int nextRequestId = 1;
    // request number -> PendingRequest
    HashMap pendingRequests = new HashMap();
    private MessageListener okListener = new ServerOkResponseHandler(this);
    private MessageListener errorListener = new ServerErrorHandler(this);
    
    public RequestDispatcher() {
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SERVER_OK_RESPONSE, this.okListener);
        Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SERVER_ERROR_RESPONSE, this.errorListener);
    }
    
    public final void sendRequest(PendingRequest request) {
    	int requestId;
    	// Class-level lock, because the counter is shared by every instance.
    	synchronized(RequestDispatcher.class) {
    		requestId = nextRequestId++;
    	}
    	request.setRequestNumber(requestId);
    	synchronized(this.pendingRequests) {
            // The int key is boxed to an Integer, which matches the boxed number the reply
            // handlers use for lookup. The request is stored before it is sent, so a fast reply
            // can still find it.
            this.pendingRequests.put(requestId, request);    		
    	}
    	try {
    		Application.getInstance().getConnectionManager().getSessionSender().onMessage(request);
    	} catch(IOException e) {
    		LogManager.logger.error("Failed to send a server request(" + (request.getClass().getName()) + ") :" + e.toString());
    		e.printStackTrace();
    	}
    }
    
    public final void unregisterListeners() {
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SERVER_OK_RESPONSE, this.okListener);
        Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SERVER_ERROR_RESPONSE, this.errorListener);
    }
}
