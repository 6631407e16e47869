/*
 * Writes a search request: '*', 'q' and 1, then a two-byte length, a four-byte client version and
 * a two-byte length-prefixed query text.
 */
package com.teltelin.comm.message;

import java.io.OutputStream;

public final class VroomsSearchQuery
	extends Message
{

	private String text;
	private int clientVersion = 0x14;
	
	public VroomsSearchQuery(String text)
	{
		this.text = text;
	}

	@Override
	public final void writeTo(OutputStream outstream)
	{
		try
		{
			outstream.write('*');
			outstream.write('q');
			outstream.write(1);
			byte[] querytxt = null;
			int qtlen = 0;
			int len = 6;
			if (text != null)
			{
				querytxt = text.getBytes();
				qtlen = querytxt.length;
				len += qtlen; 
			}
			// Lengths go low byte first; for text abc the total is 9, sent as 9 then 0, and counts
			// the version, the text length and the text. Values above 0xFFFF lose their high bits.
			byte[] len2 = new byte[]{(byte)(len&0xFF), (byte)((len&0xFF00)>>8)};
			outstream.write(len2);
			byte[] clientVerBytes = new byte[magicNumSize];
			int pos = 0;
			writeInt(clientVersion, clientVerBytes, pos);
			outstream.write(clientVerBytes);
			// len2 is reused for the text length; a null text sends 0 and no text bytes.
			len2[0] = (byte)(qtlen&0xFF);
			len2[1] = (byte)((qtlen&0xFF00)>>8);
			outstream.write(len2);
			if (querytxt != null)
				outstream.write(querytxt);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	private final static int magicNumSize = 4;

	@Override
	public final MessageType getType()
	{
		return MessageType.VROOMS_SEARCH_QUERY;
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
