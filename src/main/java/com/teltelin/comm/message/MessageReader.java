/*
 * Reads one opcode byte at a time and hands the rest of the message to the reader registered for
 * that byte. createMessage loops until some reader returns a non-null message: unrecognised
 * opcodes are logged and skipped, and a CommandFormatException prints its trace and moves on to
 * the next byte. Every reader wraps the same InputStream, so each continues where the opcode byte
 * ended.
 */
package com.teltelin.comm.message;

import com.teltelin.logging.LogManager;
import java.io.DataInputStream;
import java.io.InputStream;

public final class MessageReader implements MessageProvider
{
	
	@Override
	public final Message createMessage()
	{
		try
		{
			Message msg = null;
			// A reader that returns null also causes another opcode to be read.
			while (msg == null)
			{
				try
				{
					// readers throw this exception undeclared; this lets the catch below compile
					if (false)
						throw (CommandFormatException) null;
					// At end of stream readByte throws EOFException, which leaves through the
					// outer catch instead of looping.
					byte opcode = input.readByte();
					switch(opcode)
					{
						case 'I':
							msg = incomingChatReader.readMessage();
							break;
						case 'T':
							msg = tReader.readMessage();
							break;
						case 'Z':
							msg = zReader.readMessage();
							break;			
						case 'A':
							msg = aReader.readMessage();
							break;			
						case 'c':
							msg = cReader.readMessage();
							break;			
						case 'V':
							msg = sReader.readMessage();
							break;
						case 'i':
							msg = ciReader.readMessage();
							break;
						case 'u':
							msg = ackReader.readMessage();
							break;
						case 'y':
							msg = yReader.readMessage();
							break;
						case 'v':
							msg = vReader.readMessage();
							break;
						case '*':
							msg = this.starReader.readMessage();
							break;
						case 'a':
							msg = this.mediaReader.readMessage();
							break;						
						// Only this one byte is discarded, so the next pass treats the following
						// byte as an opcode.
						default:
							LogManager.logger.warn("Received unrecognized opcode: " +(char)opcode + " (" + opcode + ")");
							break;							
					}
				}
				catch (CommandFormatException e)
				{
					// Bytes the failing reader already consumed are not rewound; reading resumes
					// at the next byte.
					e.printStackTrace();
				}
		
			}
			return msg;
		}
		catch (Throwable t)
		{
			// Any other failure, including IOExceptions, ends the loop and is thrown unchecked.
			throw rethrow(t);
		}
	}
	
	public MessageReader(InputStream istream)
	{
		input = new DataInputStream(istream);
		tReader = new TCommandReader(istream);
		zReader = new CommandReader(istream);
		incomingChatReader = new IncomingChatMessageReader(istream);
		aReader = new ProfileMessageReader(istream);
		mediaReader = new SkipPayloadReader(istream);
		ciReader = new ReplyMessageReader(istream);
		ackReader = new MessageStreamReader(istream);
		yReader = new YMessageReader(istream);
		vReader = new MessageReader2(istream);
		sReader = new SMessageReader(istream);
		cReader = new CommandMessageReader(istream);
		starReader = new VCommandReader(istream);
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	

	private TCommandReader tReader;
	private CommandReader zReader;
	private IncomingChatMessageReader incomingChatReader;
	private ProfileMessageReader aReader;
	private SkipPayloadReader mediaReader;
	private ReplyMessageReader ciReader;
	private MessageStreamReader ackReader;
	private YMessageReader yReader;
	private MessageReader2 vReader;
	private SMessageReader sReader;
	private CommandMessageReader cReader;
	private VCommandReader starReader;
	private DataInputStream input;

}
