/*
 * Sends a text through android.telephony.SmsManager, which ExtensionsLoader uses for SDK levels 4
 * and above. It returns false only when the send call throws.
 */
package com.ralveTix;

import android.util.Log;

public class SmsSenderSdk4 implements ISmsSender {

	@Override
	public boolean sendSms(String destination, String text) {
		
		Log.d(LOG_TAG, "SmsSenderSdk4: sendSms: destination: " + destination + " text: " + text);

		boolean res = true;
		try {
			android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
			// The null sent and delivery intents mean no status callbacks are requested, so true
			// means only that the hand-off raised no exception.
			sms.sendTextMessage(destination, null, text, null, null);	
			res = true;
		}
		catch(Exception e) {
			Log.w(LOG_TAG, "SmsSenderSdk3:sendSms SMS wasn't sent. " + e.toString());
			res = false;
		}
			

		return res;
	}

}
