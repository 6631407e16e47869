/*
 * Base for outgoing messages that a RequestTracker follows. send hands the request and a number to
 * the tracker, and complete reports it as finished.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;

abstract public class PendingRequest extends Message {
	private RequestTracker tracker;
	private int requestNumber;
	
	public PendingRequest(RequestTracker tracker) {
		this.tracker = tracker;
	}
	
	public String toString() {
		return super.toString() + " Request#=" + requestNumber;
	}

	final public void send(int requestNumber) {
		// The number goes to the tracker and is not stored here; only setRequestNumber sets the
		// field.
		tracker.sendRequest(this, requestNumber);
	}
	
	final public void complete() {
		tracker.requestCompleted(this);
	}
	
	final public int getRequestNumber() {
		return requestNumber;
	}

	final public void setRequestNumber(int requestNumber) {
		this.requestNumber = requestNumber;
	}
}
