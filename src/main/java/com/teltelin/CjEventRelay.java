/*
 * Turns each incoming new-style join message into a JoinRoomCallHandler task posted to the owning
 * CallManager's handler.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VidconJoinNewMessage;

final class CjEventRelay implements MessageListener {
	final CallManager owner;

	CjEventRelay(CallManager owner) {
		this.owner = owner;
	}

	public void onMessage(Message msg) {
		// Any other message class throws ClassCastException here.
		VidconJoinNewMessage vidconMessage = (VidconJoinNewMessage) msg;
		owner.handler.post(new JoinRoomCallHandler(this, vidconMessage));
	}
}
