/*
 * Runnable that appends one session entry to a chat adapter and then opens the chat window for
 * that entry owner's identity.
 */
package com.teltelin;

import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

final class ChatMessageUpdater implements Runnable {

	private IMManager dispatcher;
	private ChatEntryAdapter messages;
	private SessionEntry message;
	
	ChatMessageUpdater(IMManager manager, ChatEntryAdapter messages,
			SessionEntry message) {
		super();
		
		dispatcher = manager;
		this.messages = messages;
		this.message = message;
	}
	
	public final void run() {
		messages.add(message);

		WindowManager2.getInstance().openWindow(WindowType.Chat, message.getOwner().getIdentity());
	}

}
