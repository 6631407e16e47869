/*
 * Blocks until one UDP packet decodes to a message, dispatching on the packet's first byte. 'P'
 * and 'E' go to readers that also get the readPacket value; 'A' and 'v' go to readers that use
 * only the stream. Unrecognized packets, packets that decode to null and those that throw
 * CommandFormatException are dropped, and the next packet is read.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.UdpConnection;
import com.teltelin.logging.LogManager;

import java.io.DataInputStream;
import java.io.IOException;

public final class UdpMessageReader implements MessageProvider {

	private UdpConnection connection;

	public UdpMessageReader(UdpConnection connection) {
		this.connection = connection;
	}

	public final Message createMessage() throws IOException, InterruptedException {
		Message message = null;
		// Looping until the message is non-null means callers never get null. Only IOException or
		// InterruptedException end the call without a message.
		while (message == null) {
			try {
				int sequenceNumber = this.connection.readPacket();

				DataInputStream is = new DataInputStream(this.connection.openInputStream());

				byte messageType = (byte) is.read();
				switch (messageType) {
					case 'P':
						PCommandReader pCommandReader = new PCommandReader(is);
						pCommandReader.setSequenceNumber(sequenceNumber);
						message = pCommandReader.readMessage();
						// Only 'P' messages get the sender's address and port, taken from the
						// connection's receive packet for the packet just read.
						if (message instanceof AddressedMessage) {
							((AddressedMessage) message).setAddress(this.connection.getReceivePacket().getAddress());
							((AddressedMessage) message).setPort(this.connection.getReceivePacket().getPort());
						}
						break;
					case 'A':
						message = new ProfileMessageReader(is).readMessage();
						break;
					case 'E':
						EMessageReader eMessageReader = new EMessageReader(is);
						eMessageReader.setSequenceNumber(sequenceNumber);
						message = eMessageReader.readMessage();
						break;
					case 'v':
						message = new MessageReader2(is).readMessage();
						break;
					// This opcode ends reading by throwing InterruptedException instead of
					// returning a message.
					case 36:

						LogManager.logger.info("UDPMessageReader:receive received internal disconnect opcode.");
						throw new InterruptedException("Received disconnect opcode.");
					default:

						LogManager.logger.warn("UdpMessageReader: Received unrecognized opcode: " + (char) messageType);
						break;
				}
				is.close();
			}
			catch (CommandFormatException e) {
				// The malformed packet is logged and skipped with message still null, so the loop
				// reads again; IOException is not caught and propagates.
				LogManager.logger.warn("UdpMessageReader: parsing exception: " + e.toString());
				e.printStackTrace();
			}
		}
		return message;
	}
}
