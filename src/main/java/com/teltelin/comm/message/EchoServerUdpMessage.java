package com.teltelin.comm.message;

/**
 * A message with no fields that reports its type as ECHO_SERVER_UDP_MESSAGE.
 */
public final class EchoServerUdpMessage
extends Message
{
	public final MessageType getType()
	{ return MessageType.ECHO_SERVER_UDP_MESSAGE; }
}
