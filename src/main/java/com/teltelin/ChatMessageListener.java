/*
 * Callback handed each session entry taken from the incoming message queue.
 */
package com.teltelin;

public interface ChatMessageListener {

	public void onMessage(SessionEntry message);
	
}
