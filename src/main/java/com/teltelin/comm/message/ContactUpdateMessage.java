/*
 * Splits a textual contact update command into id, value and type strings, stored in that order.
 */
package com.teltelin.comm.message;

import java.util.Vector;

public final class ContactUpdateMessage extends Message
{
    private Vector parts;

    public ContactUpdateMessage(String command) throws CommandFormatException
    {
        // The first space separates the id from the value. A command with no space is rejected.
        int i = command.indexOf(' ');
        if (i == -1)
            throw new CommandFormatException("Bad contact update command!");
        // Characters 0-1 are skipped, character 2 is the type, and the id runs from 3 up to the
        // space. For example, "CUa42 hi" gives id "42", value "hi" and type "a".
        String idPart = command.substring(3, i);
        String valuePart = command.substring(i + 1);
        String typePart = command.substring(2, 3);
        parts = new Vector();
        parts.addElement(idPart);
        parts.addElement(valuePart);
        parts.addElement(typePart);
    }

    public final MessageType getType()
    { return MessageType.CONTACT_UPDATE; }
}
