/*
 * Carries no data; handlers recognise it only by its WATCHDOG_REPLY type.
 */
package com.teltelin.comm.message;

public final class WatchdogReplyMessage extends Message {

	@Override
	public final MessageType getType()
	{
		return MessageType.WATCHDOG_REPLY;
	}
}
