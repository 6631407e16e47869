/*
 * Outgoing request written as four bytes: 's', 1, 0 and the ordinal of
 * PrivacyOperation.EPrivacyGet.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.protocol.PrivacyOperation;
import java.io.OutputStream;

public final class GetPrivacySettingsMessage extends Message
{

	@Override
	public final MessageType getType()
	{
		return MessageType.GET_PRIVACY_SETTINGS;
	}

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			// The last byte comes from the enum ordinal, so reordering PrivacyOperation changes
			// what is sent.
			byte[] payload = new byte[] {'s', 1, 0, (byte)PrivacyOperation.EPrivacyGet.ordinal() };
			outstream.write(payload);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
