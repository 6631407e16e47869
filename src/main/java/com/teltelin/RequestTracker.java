/*
 * Receives a request when it is sent with its sequence number, and again when it completes.
 */
package com.teltelin;

public interface RequestTracker {
	public void sendRequest(PendingRequest request, int sequenceNumber);
	public void requestCompleted(PendingRequest request);
}
