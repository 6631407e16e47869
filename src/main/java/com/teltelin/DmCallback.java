/*
 * Callback that receives a Conversation through onDm.
 */
package com.teltelin;

public interface DmCallback {
	void onDm(Conversation dm);
}
