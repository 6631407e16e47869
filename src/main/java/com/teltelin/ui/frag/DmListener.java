/*
 * Callback contract whose single method receives a Conversation to handle.
 */
package com.teltelin.ui.frag;

import com.teltelin.Conversation;

public interface DmListener {
	void handleDm(Conversation conversation);
}
