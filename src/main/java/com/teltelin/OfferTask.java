/*
 * Runnable that adds one popup factory to the dialogs manager's request queue when run.
 */
package com.teltelin;

final class OfferTask implements Runnable {
	private DialogsManager manager;

	private ActivityPopupFactory item;

	OfferTask(DialogsManager manager, ActivityPopupFactory item) {
		this.manager = manager;
		this.item = item;
	}

	public final void run() {
		// Uses offer, so the return value reports whether the item was accepted.
		manager.requests.offer(item);
	}

}
