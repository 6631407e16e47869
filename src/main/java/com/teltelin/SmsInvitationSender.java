/*
 * Sends an SMS invitation to a phone number and records that number with 3 prompts in the
 * invitation prompts table. The number has its hyphens removed, is encrypted in place with the
 * default key, and is encoded into the invitation code in the message, along with the inviter id.
 * The table is updated whether or not the SMS send succeeded; the method returns the send result.
 */
package com.teltelin;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.comm.crypto.ClientSecurity;
import com.teltelin.data.InvitationPromptsTable;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.ByteEncoder;
import com.ralveTix.ExtensionsLoader;

public final class SmsInvitationSender {
	public static boolean sendSmsInvitation(String phoneNumber, String inviterId) {		
		LogManager.logger.info("SmsInvitationSender: sendSmsInvitation: phoneNumber " + phoneNumber + " inviterId " + inviterId); 
		// Example: "555-0100" becomes "5550100"; this form is encrypted, sent to and stored as the
		// key.
		String payload = phoneNumber.replaceAll("-", "");
		
		ClientSecurity security = ClientSecurity.getInstance();
		security.initDefaultKey();
        byte[] dataTobeEncoded = ClientSecurity.preparePayload(payload.getBytes());
        security.transformBits(true, dataTobeEncoded.length, dataTobeEncoded);
        // prepare the invitation code (the first byte is repeated in front)
        byte[] invitationCodeBytes = new byte[dataTobeEncoded.length + 1];
        invitationCodeBytes[0] = dataTobeEncoded[0];
        // Example: a 16-byte encrypted payload gives a 17-byte code in which bytes 0 and 1 are
        // equal.
        System.arraycopy(dataTobeEncoded, 0, invitationCodeBytes, 1, dataTobeEncoded.length);

        String smsMessage = "Hi, join me talking for free: http://invite.chat.example/app/M.sis?n=" + ByteEncoder.encode(invitationCodeBytes) + "&i=" + inviterId;
        LogManager.logger.info("SmsInvitationSender: sendSmsInvitation: smsMessage = " + smsMessage);
        
        boolean ret = new ExtensionsLoader().getSmsSender().sendSms(payload, smsMessage);

        Application.getInstance();
        InvitationPromptsTable invitePromptsTable =  (InvitationPromptsTable) Application.getInstance().getDatabaseHelper().findTable("Invitation_Prompts_Table");
        long time = System.currentTimeMillis();
        
        ContentValues values = new ContentValues();
        values.put("PhoneNumber", payload);
        values.put("Prompts", 3);
        SQLiteDatabase db = invitePromptsTable.getWritableDatabase();
        try {
	        int rowsAffected = db.update("Invitation_Prompts_Table", values, "PhoneNumber = ?", new String[]{payload});
	    	// Any count other than 1 falls through to an insert, so a number with no row gets one.
	    	if (1 == rowsAffected) {
	    		LogManager.logger.info("InvitationPromptsTable:updatePromptsForPhoneNumber 3 prompts updated for phone" + payload);
	    	} else {
	    		db.insertOrThrow("Invitation_Prompts_Table", null, values);
	    		LogManager.logger.info("InvitationPromptsTable:updatePromptsForPhoneNumber 3 prompts inserted for phone" + payload);
	    	}        
        } catch(Exception e) {
        	LogManager.logger.error("Error while saving prompts for phone=" + payload);
        }
        
        time = System.currentTimeMillis() - time;
        LogManager.logger.verbose("Saving a prompts took " + time + " ms.");

        return ret;
	}
}
