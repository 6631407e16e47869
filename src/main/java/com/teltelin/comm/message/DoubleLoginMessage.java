/*
 * Carries no data; the message is known only by its type.
 */
package com.teltelin.comm.message;

public final class DoubleLoginMessage extends Message {
	@Override
	public final MessageType getType()
	{
		return MessageType.DOUBLE_LOGIN;
	}
}
