/*
 * Outgoing user-text message that differs from UserTextMessage only in reporting the VIDCON_JOIN
 * type; writing is left to the superclass.
 */
package com.teltelin.comm.message;

import com.teltelin.UserId;
import java.io.IOException;
import java.io.OutputStream;

public class VidconJoinMessage extends UserTextMessage
{
	
	public VidconJoinMessage(UserId uid, String remoteName)
	{
		super(uid, remoteName);
	}

	@Override
	public final void writeTo(OutputStream outstream) throws IOException
	{
		super.writeTo(outstream);
	}
	
	@Override
	public MessageType getType()
	{
		return MessageType.VIDCON_JOIN;
	}

}
