/*
 * A message with no fields that reports its type as TEST_RESPONSE.
 */
package com.teltelin.comm.message;

public final class TestResponseMessage
extends Message
{
    public final MessageType getType()
    { return MessageType.TEST_RESPONSE; }
}
