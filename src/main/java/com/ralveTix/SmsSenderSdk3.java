/*
 * Sends a text through the older gsm SmsManager, which ExtensionsLoader uses for SDK levels below
 * 4. It returns false only when the send call throws.
 */
package com.ralveTix;

import android.util.Log;

public class SmsSenderSdk3  implements ISmsSender {

	@Override
	public boolean sendSms(String destination, String text){
		
		Log.d(LOG_TAG, "SmsSenderSdk3: sendSms: destination: " + destination + " text: " + text);
		
		boolean res = true;
		try {
			android.telephony.gsm.SmsManager sms = android.telephony.gsm.SmsManager.getDefault();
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
