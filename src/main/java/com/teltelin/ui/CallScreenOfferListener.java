package com.teltelin.ui;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.DataListener;
import com.teltelin.storage.MessageQueue;

final class CallScreenOfferListener implements DataListener {
	private CallScreenActivity activity;

	CallScreenOfferListener(CallScreenActivity callscreenactivity) {
		activity = callscreenactivity;
	}

	public final void onData(MessageQueue messagequeue) {
		LogManager.logger.debug("CallScreenActivity.mMessagesListener:onOffer");
		// Assumes the head of the queue is a message String; any other type throws
		// ClassCastException. showMessage posts it to the UI thread, since offers come from the
		// call's thread.
		String message = (String) messagequeue.peek();
		activity.showMessage(message);
	}
}
