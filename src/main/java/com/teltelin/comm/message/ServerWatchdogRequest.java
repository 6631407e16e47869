/*
 * Message with no fields and no writeTo of its own; only its type sets it apart.
 */
package com.teltelin.comm.message;

public final class ServerWatchdogRequest extends Message
{

	@Override
	public final MessageType getType()
	{
		return MessageType.SERVER_WATCHDOG_REQUEST;
	}
}
