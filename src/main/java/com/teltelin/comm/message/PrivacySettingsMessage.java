/*
 * Holds the show-signature and show-mood privacy flags, parsed from a received byte array and
 * written out as an 's' command.
 */
package com.teltelin.comm.message;

import com.teltelin.comm.protocol.ContactAction;
import com.teltelin.comm.protocol.PrivacyOperation;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Layout written by writeTo:
 * 0 - 1 byte 's'
 * 1-2 - length
 * 3 - 1 byte operation
 * 
 * 4 - 1 byte FindByPhone
 * 5 - 1 byte FindByPhone parameter
 * 
 * 6 - 1 byte ShowSignature
 * 7 - 1 byte show or not
 * 8 - 1 byte ShowMood
 * 9 - 1 byte show or not
 */

public final class PrivacySettingsMessage
        extends Message {

    private boolean showSignature;
    private boolean showMood;

    public PrivacySettingsMessage(byte[] data) throws CommandFormatException {

        // Null or fewer than 7 bytes is rejected. The flags come from data[6] and data[8], and
        // only the value 1 counts as true.
        if (data == null || data.length < 7) {
            throw new CommandFormatException("Illegal command for privacy settings message!");
        }

        this.showSignature = (data[6] == 1);
        this.showMood = (data[8] == 1);
    }

    public final void writeTo(OutputStream os)
            throws IOException {

        byte[] data = new byte[11];

        data[0] = 's';
        // data[1] is the low and data[2] the high length byte. The value 7 matches the bytes at
        // indices 3 through 9.
        data[1] = 7; // length, 2 bytes
        data[2] = 0;
        // Operation and action bytes are enum ordinals, so reordering PrivacyOperation or
        // ContactAction constants changes what is sent.
        data[3] = (byte) PrivacyOperation.EPrivacySet.ordinal();

        data[4] = (byte) ContactAction.FindByPhone.ordinal();
        // The FindByPhone parameter is always written as 0.
        data[5] = 0;

        data[6] = (byte) ContactAction.ShowSignature.ordinal();
        data[7] = (byte) (this.showSignature ? 1 : 0);

        data[8] = (byte) ContactAction.ShowMood.ordinal();
        data[9] = (byte) (this.showMood ? 1 : 0);

        os.write(data);
    }

    public final MessageType getType() {
        return MessageType.SET_PRIVACY_SETTINGS;
    }
}
