/*
 * A message with no fields that reports its type as CLIENT_FINISH; CommandReader creates it from
 * opcode 72.
 */
package com.teltelin.comm.message;

public final class ClientFinishMessage
extends Message
{
    public final MessageType getType()
    { return MessageType.CLIENT_FINISH; }
}
