/*
 * Room invitation that reuses the user text layout and encoding, differing only in its message
 * type.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;

import java.io.IOException;
import java.io.OutputStream;

public final class VidconInviteMessage
extends UserTextMessage
{
	public
	VidconInviteMessage(UserId userId, String text)
	{ super(userId, text); }
	
	/**
	 * Writes exactly what the superclass writes; only getType distinguishes it.
	 */
	public final void writeTo(OutputStream out) throws IOException
	{ super.writeTo(out); }
	
	public final MessageType getType()
	{ return MessageType.VIDCON_INVITE; }
}
