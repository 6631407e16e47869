/*
 * Decodes one chat message from the stream into a CacheRecord. The constructor reads a four-byte
 * content size and pulls exactly that many bytes with readPayload. It takes the first eight bytes
 * as a seconds timestamp and splits the rest at the first ':' into a service code with sender
 * name, and the message text. The sender becomes a UserId payload, the text the record's name, and
 * the raw timestamp and sender bytes its data; malformed input raises CommandFormatException
 * unchecked.
 */
package com.teltelin.comm.message;

import com.teltelin.ServiceId;
import com.teltelin.UserId;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.CacheRecord;
import com.teltelin.storage.Utf8Codec;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

/**
 * <pre>Offset		Size			Name				Description
 * ---------------+----------+----------+-----------------------------------------------------------------------------------------------
 * 0				4			Content Size		Size of the content that follows
 * 4				8			Timestamp			Time in seconds, least significant byte first
 * 12				1			ServiceIdCode		Service of the sender
 * 13				x			Sender Id			Sender Identity
 * 13+x			1			':'
 * 14+x			?			Message Text
 * </pre>
 * 
 */

public final class IncomingChatMessage extends Message {

	public IncomingChatMessage(DataInputStream input)
	{
		try
		{
			
			byte[] problemByteSizes = new byte[4];
			input.readFully(problemByteSizes);
			int pos = 0;
			int size = readInt (problemByteSizes, 0, problemByteSizes.length);
			// A negative size is rejected here; zero passes and then fails the length check below.
			if (size < 0)
				throw new CommandFormatException("(IncomingChatMessage) I Message Handler chat data size is wrong");
			byte[] data = readPayload(input, size);
			
			// Payloads of eight bytes or fewer leave no room for the service code and sender, so
			// they are rejected.
			if (data.length <= headerSize)
				throw new CommandFormatException("(IncomingChatMessage) I Message Handler addition chat data length is wrong");
			
			long time = 0;
			int ff = 0xFF;
			for (int i = 0; i < headerSize; i++, ff = ff << 8)
			{
				if (pos + i >= data.length)
					throw new ArrayIndexOutOfBoundsException("parseLong failed. Buffer length=" + data.length + " StartIndex=0 length=8");
				// Each byte is shifted into place least significant first and masked with ff,
				// which cuts off the sign extension of negative bytes.
				time += (long)((data[pos + i]) << (i * 8) & ff);
			}
			
			String fullText = new String(data, headerSize, data.length - headerSize);
					
			int semicolonIndex = fullText.indexOf(':');
			if (semicolonIndex == -1)
				throw new CommandFormatException("(IncomingChatMessage)I Message Handler semicolon not found in chat message! wrong format");
			
			byte typeCode = fullText.getBytes()[0];
			String username = fullText.substring(1, semicolonIndex);
			String messageText = fullText.substring(semicolonIndex+1);
			chatData = new CacheRecord();
			chatData.payload = new UserId(Utf8Codec.decode(username.getBytes(), 0, username.getBytes().length).toString(), ServiceId.fromCode(typeCode));
			chatData.name = Utf8Codec.decode(messageText.getBytes(), 0, messageText.getBytes().length).toString();
			// time counts seconds, while Date takes milliseconds.
			Date d = new Date(time * 1000);
			LogManager.logger.info("Incoming chat date(" + time + ")= " + d.toString());
			chatData.timestamp = d;
			// Copies the timestamp, service code and sender, but not the ':'; for text Xbob:hi,
			// semicolonIndex is 4 and 12 bytes are copied. The count matches byte offsets only
			// when each character came from one byte.
			chatData.data = new byte[semicolonIndex + headerSize];
			System.arraycopy(data, 0, chatData.data, 0, semicolonIndex + headerSize);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	
	@Override
	public final MessageType getType()
	{
		return MessageType.INCOMING_CHAT;
	}

	public final CacheRecord getChatData()
	{
		return chatData;
	}

	// reads the payload in chunks so the buffer only grows with the data actually received
	private static byte[] readPayload(DataInputStream in, int size) throws IOException
	{
		// A size of 0 returns an empty array; a declared size such as 1,000,000 is read in
		// 8192-byte pieces, and a stream that ends early throws EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[Math.min(size, 8192)];
		int remaining = size;
		while (remaining > 0)
		{
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Instance initialisers run before the constructor body, so this is already 8 when the
	 * constructor uses it.
	 */
	private int headerSize = 8;
	private CacheRecord chatData;
}
