/*
 * Runs an incoming chat message through three steps in order: add it to the chat list, open the
 * chat window for the sender's identity, then have the IM manager announce the message.
 */
package com.teltelin;

import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

final class ChatMessageAdder implements Runnable {
	private IMManager manager;
	private ChatEntryAdapter messageList;
	private SessionEntry message;
	
	ChatMessageAdder(IMManager manager, 
						ChatEntryAdapter messageList,
						SessionEntry message) {
		this.manager = manager;
		this.messageList = messageList; 
		this.message = message;
	}
	
	@Override
	public final void run() {
		this.messageList.add(this.message);
		WindowManager2.getInstance().openWindow(WindowType.Chat,
				this.message.getOwner().getIdentity());
		this.manager.notifyIncomingMessage(this.message);
	}
}
