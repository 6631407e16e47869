/*
 * Decodes a contact presence update from a command payload into the contact's user id, presence
 * status and connection type. Only contact and status are exposed or printed.
 */
package com.teltelin.comm.message;

import com.teltelin.ConnectionType;
import com.teltelin.PresenceStatus;
import com.teltelin.UserId;

public final class ContactStatusMessage extends Message
{
	private UserId contact;
	private PresenceStatus status;
	private ConnectionType statusType;

	public ContactStatusMessage(byte[] commandPayload)
	{
		// Offsets after the id depend on the length byte at index 1: with length 5, status comes
		// from index 7 and connection type from index 8.
		int addresslength = readInt(commandPayload, 1, 1);
		this.contact = new UserId(commandPayload, 0);
		byte statusByte = commandPayload[(1 + addresslength + 1)];
		this.status = PresenceStatus.fromByte(statusByte);
		this.statusType = ConnectionType.fromCode(commandPayload[(1 + addresslength + 2)]);
	}

	public final String toString()
	{
		String str = super.toString();
		return str + " " + this.contact.toString() + ":" + this.status.name();
	}

	public final MessageType getType()
	{
		return MessageType.CONTACT_STATUS;
	}

	public UserId getContact()
	{
		return this.contact;
	}

	public PresenceStatus getStatus()
	{
		return this.status;
	}
}
