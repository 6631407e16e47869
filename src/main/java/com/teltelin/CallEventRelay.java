/*
 * Wraps each incoming near-end ringing message in a NearEndRingingHandler and posts it to the
 * owning CallManager's handler for processing there.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.NearEndRingingMessage;

final class CallEventRelay implements MessageListener {
	final CallManager owner;

	CallEventRelay(CallManager owner) {
		this.owner = owner;
	}

	public void onMessage(Message msg) {
		// The cast fails with ClassCastException for any other message class.
		NearEndRingingMessage msgDemoEvent = (NearEndRingingMessage) msg;
		owner.handler.post(new NearEndRingingHandler(this, msgDemoEvent));
	}
}
