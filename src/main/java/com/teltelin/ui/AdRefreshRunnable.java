/*
 * Refreshes the chat model reached through the chat screen's activity, doing nothing when no model
 * exists yet, and logs the refresh.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;

final class AdRefreshRunnable implements Runnable {

	private ChatSendClickListener chatScreen;

	AdRefreshRunnable(ChatSendClickListener chatScreen) {
		this.chatScreen = chatScreen;
	}

	@Override
	public final void run() {
		if (chatScreen.chatActivity.chatModel != null) {
			chatScreen.chatActivity.chatModel.refresh();
			LogManager.logger.debug("ChatActivity:onClick refreshing Ad");
		}
	}
}
