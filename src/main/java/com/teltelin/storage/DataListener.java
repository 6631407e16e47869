/*
 * Called with the MessageQueue after an element has been added to it.
 */
package com.teltelin.storage;

public interface DataListener {
	public void onData(MessageQueue aQueue);
}
