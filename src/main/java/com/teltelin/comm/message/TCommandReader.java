/*
 * Decodes T commands: a length byte, then that many bytes whose trimmed text picks the message
 * class by prefix. Text messages get the trimmed string. Binary ones, such as call-state and
 * service updates, get the raw bytes so their offsets stay intact.
 */
package com.teltelin.comm.message;

import com.teltelin.CallState;
import java.io.InputStream;

public final class TCommandReader
	extends BinaryReader
{

	public TCommandReader(InputStream istream)
	{
		super(istream);
	}
	

	public final Message readMessage()
	{
		try
		{
			// At end of stream read returns -1, which becomes 255 here, and readFully then throws
			// EOFException; valid lengths run from 0 to 255.
			int signatureSize = (byte)input.read() & 0xFF;
			byte[] header = new byte[signatureSize];
			input.readFully(header);
			// trim strips leading and trailing bytes up to space, which is why the binary parsers
			// receive header rather than headerAscii.
			String headerAscii = new String(header).trim();
			
			Message msg;
			
			if (headerAscii.startsWith("test"))
			{
				msg = new TestResponseMessage();
			}
			else if (headerAscii.startsWith("WD"))
			{
				msg = new WatchdogReplyMessage ();
			}
			else if (headerAscii.startsWith("SR"))
			{
				msg = new SearchResultMessage(headerAscii);
			}		
			else if (headerAscii.startsWith("SE"))
			{
				msg = new SearchEndedMessage();
			}		
			else if (headerAscii.startsWith("CS"))
			{
				// Byte 3 holds the call state, after the two signature bytes and the channel at
				// byte 2.
				CallState newState = CallState.fromCode(header[3]);
				switch (newState)
				{
					case CS_NEAR_END_RINGING_NEW2:
						msg = new NearEndRingingMessage(header);
						break;
					case CS_FAR_END_RINGING2:
						msg = new FarEndRingingMessage(header);
						break;
					case CS_CONVERSATION_NEW2:
						msg = new ConversationNewMessage(header);
						break;
					case CS_DISCONNECTED_REASON:
						msg = new DisconnectedReasonMessage(header);
						break;
					case CS_FAR_END_RINGING_FORWARD:
						msg = new FarEndRingingForwardMessage(header);
						break;
					// Call states without a dedicated class fall back to the generic
					// CallStateMessage.
					default:
						msg = new CallStateMessage(header);
						break;
				}
			}
			else if (headerAscii.startsWith("USUBAUTH"))
			{
				msg = new AuthenticationRequest(headerAscii);
			}
			else if (headerAscii.startsWith("USUBACK"))
			{
				msg = new AddUserSuccessMessage(headerAscii);
			}	
			else if (headerAscii.startsWith("USUBNACK"))
			{
				msg = new AddUserFailedMessage(headerAscii);
			}	
			else if (headerAscii.startsWith("SS"))
			{
				msg = new ServiceUpdateMessage(header);
			}	
			else if (headerAscii.startsWith("SD"))
			{
				msg = new ServiceUpdateDoneMessage();
			}	
			else if (headerAscii.startsWith("SUC"))
			{
				msg = new ServiceUpdateSuccessMessage(header);
			}	
			else if (headerAscii.startsWith("CU"))
			{
				msg = new ContactUpdateMessage(headerAscii);
			}	
			else if (headerAscii.startsWith("TXT"))
			{
				msg = new SystemMessage(headerAscii);
			}	
			else
			{
				// Also reached for an empty header, since no prefix matches; its bytes are already
				// consumed.
				throw new CommandFormatException("Couldn't recognize T command type: " + headerAscii);
			}
			return msg;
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
