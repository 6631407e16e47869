/*
 * Turns each incoming message into a JoinGroupCallHandler task posted to the owning CallManager's
 * handler, so the join is processed there rather than on the delivering thread.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VidconJoinMessage;

final class BcEventRelay implements MessageListener {
	final CallManager owner;

	BcEventRelay(CallManager owner) {
		this.owner = owner;
	}

	public final void onMessage(Message msg) {
		// A message of any other class throws ClassCastException here, before anything is posted.
		VidconJoinMessage vidconMessage = (VidconJoinMessage) msg;
		owner.handler.post(new JoinGroupCallHandler(this, vidconMessage));
	}
}
