/*
 * Parses incoming SMS text for a validation code that follows a fixed marker, and for an
 * invitation that carries an inviter code and a user id. Each code goes through validateMessage,
 * which checks the code's size and repeated prefix and verifies a CRC after an in-place transform,
 * then extracts a phone number. If that number is the user's own and differs from the last
 * validated one kept in shared preferences, a VALIDATE service update is sent and the number is
 * stored. An invitation from a user not yet in the contacts table also triggers a contact event.
 */
package com.teltelin;

import android.content.SharedPreferences;

import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.comm.crypto.CrcUtil;
import com.teltelin.comm.message.ClientServiceUpdateMessage;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.ListOperation;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.comm.protocol.HexCodec;
import com.teltelin.data.ContactsTable;
import com.teltelin.data.SessionDatabase;
import com.teltelin.logging.LogManager;

import java.io.IOException;

public final class SmsInterpreter {

    /**
     * Examine a received SMS message
     *
     * @param message
     */
    public static void readMessage(final String message) {
        LogManager.logger.verbose("SmsInterpreter: readMessage");

        if (message == null) {
            return;
        }

        // See if its a validation message
        int index = message.indexOf("welcome/?n=");

        if (index != -1) {

            LogManager.logger.verbose("SmsInterpreter: handleValidationMessage");

            // The code runs from just after the marker to the end of the message. The two checks
            // are independent, so one message can match both.
            String validationCode = message.substring(index + "welcome/?n=".length());

            validateMessage(validationCode);
        }

        // See if its an invitation message
        index = message.indexOf("Hi, join me talking for free: http://invite.chat.example/app/M.sis?n=");

        if (index != -1) {

            LogManager.logger.verbose("SmsInterpreter: handleInvitationMessage");

            int inviterIdIndex = index + "Hi, join me talking for free: http://invite.chat.example/app/M.sis?n=".length();
            int userIdIndex = message.indexOf("&i=");

            // A missing separator gives -1 and fails this check. A separator found before the
            // inviter code also fails, since indexOf searches from the start of the message.
            if (userIdIndex <= inviterIdIndex) {
                LogManager.logger.error("SmsInterpreter: handleInvitationMessage: bad inviterId index: " + userIdIndex);
                return;
            }

            // extract and validate the inviter id
            String inviterId = message.substring(inviterIdIndex, userIdIndex);

            validateMessage(inviterId);

            // The user id is everything after the three characters of the separator, lowercased
            // before the lookup.
            String userId = message.substring(userIdIndex + 3).toLowerCase();

            LogManager.logger.verbose("SmsInterpreter: handleInvitationMessage: userId: " + userId);

            // only contacts that aren't stored yet are passed on
            SessionDatabase db = Application.getInstance().getDatabaseHelper();
            if (db != null) {
                ContactInfo contactInfo = new ContactInfo(new UserId(userId, ServiceId.EOFServiceId));
                ContactsTable table = (ContactsTable) db.findTable("Contacts_Table");
                // Nothing is sent when the contact is already stored or the database helper is
                // null.
                if (!table.loadContact(contactInfo)) {
                    CommHandler.getInstance().sendContactEvent(userId);
                }
            }
        }
    }

    /**
     * Validate the message by decrypting it and checking its crc. If the number it holds is the
     * current user's number and wasn't validated before, a validate request is sent.
     * 
     * @param hashKey Original validation code.
     */
    private static void validateMessage(final String hashKey) {
        // The size check counts bytes of the string in the platform charset, and exactly 50 are
        // required.
        byte[] encryptedBuffer = hashKey.getBytes();

        // safety
        if (encryptedBuffer.length != 50) {
           LogManager.logger.debug("Received SMS but the hash size is not 50");
           return;
        }
        
        // The first two bytes must repeat as the third and fourth
        if ((encryptedBuffer[0] != encryptedBuffer[2]) || (encryptedBuffer[1] != encryptedBuffer[3])) {
           LogManager.logger.debug("Received SMS but the first 2 bytes in the hash aren't equalt");
           return;
        }
        
        // Dropping the two leading characters leaves 48 hex characters. If they decode to 24
        // bytes, the CRC covers bytes 0 to 15, bytes 16 to 19 hold a length and bytes 20 to 23
        // hold the expected CRC.
        String hexEncryted = hashKey.substring(2);
        LogManager.logger.verbose("Encrypted #=" + hexEncryted);
        byte[] encoded = HexCodec.hexToBytes(hexEncryted);

        // The transform rewrites the decoded buffer in place, so every later read uses the
        // transformed bytes.
        ClientSecurity.getInstance().transformBits(false, encoded.length, encoded);
        int expectedCrc = Message.readInt(encoded, encoded.length - 4, 4);
        int result = CrcUtil.computeCrc(encoded, encoded.length - 8);

        LogManager.logger.debug("Crc check . Expected=" + expectedCrc + " Result=" + result);
        if (expectedCrc == result) {
           /*
            * Crc is correct, get the # From the message
            */

            int userIdLength = Message.readInt(encoded, encoded.length - 8, 4);
            // A length outside 0 to encoded.length - 8 would give a negative count to the String
            // constructor below.
            if (userIdLength < 0 || userIdLength > encoded.length - 8) {
                LogManager.logger.debug("Received SMS but the user id length is out of range: " + userIdLength);
                return;
            }
            // The number is the bytes from the start up to the length field minus the given
            // length. With 24 bytes and a length of 6, bytes 0 to 9 form the number.
            String validatedNumber = new String(encoded, 0, encoded.length - 8 - userIdLength);

           /*
            * Check that its a different number than the last validated one.
            */
            SharedPreferences pref = Application.getInstance().getSharedPreferences();
            String lastValidatedNumber = pref.getString("last_validated_number", "");

           /*
            * Send ServiceUpdate.
            */

            final SessionState sessionHolder = Application.getInstance().getSessionHolder();

            // Validate that the number in the SMS is the # of the current user and differs from the most recent validated number.
            if (sessionHolder != null && sessionHolder.getSelfContact() != null && sessionHolder.getSelfContact().getPhoneNumber() != null
                    && sessionHolder.getSelfContact().getPhoneNumber().equals(validatedNumber) && (lastValidatedNumber == null || !lastValidatedNumber.equals(validatedNumber))) {

                LogManager.logger.verbose("SmsInterpreter:readMessage LastValidatedNumber=" + lastValidatedNumber + " TheNumberFoundInSMS=" + validatedNumber + " Current #="
                        + Application.getInstance().getSessionHolder().getSelfContact().getPhoneNumber().equals(validatedNumber));
                try {
                    ClientServiceUpdateMessage request = new ClientServiceUpdateMessage(ServiceId.EOFServiceId, ListOperation.VALIDATE,
                            sessionHolder.getSelfContact().getIdentity().getName(), sessionHolder.getSelfContact().getPhoneNumber());

                    DeviceInfoMessage outMessage = new DeviceInfoMessage(request);
                    Application.getInstance().getConnectionManager().getSessionSender().onMessage(outMessage);

                    // The stored number is replaced only after the message reached the sender
                    // without an IOException, so after a failed send the same number is accepted
                    // again by a later SMS.
                    SharedPreferences.Editor edit = pref.edit();
                    edit.remove("last_validated_number");
                    edit.putString("last_validated_number", validatedNumber);
                    edit.commit();

                } catch (IOException e) {
                    LogManager.logger.error("SmsInterpreter:readMessage Error while sending the validate sms message.");
                    e.printStackTrace();
                }
            } else {
                // This branch is also taken when the number isn't the user's own or equals the
                // last validated one.
                LogManager.logger.warn("SmsInterpreter:readMessage Session or self is null. The message won't be interperted.");
            }
        } else {
            LogManager.logger.debug("Crc check failed");
        }
    }
}
