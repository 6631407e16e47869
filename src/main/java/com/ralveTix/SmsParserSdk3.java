/*
 * Extracts message bodies from an incoming-SMS Intent using the older gsm SmsMessage class.
 * ExtensionsLoader picks it for SDK levels below 4.
 */
package com.ralveTix;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

public class SmsParserSdk3 implements ISMSParser {
	
	public String[] getSmsMessages(Intent intent) {
		String[] textMessages = null;
		
		if(intent != null){
			Bundle bundle = intent.getExtras();  			
		if (bundle != null){ 			
			// "pdus" holds one raw PDU byte array per message part, and the result holds one body
			// per PDU in the same order. The method returns null if the intent, its extras or pdus
			// is missing.
			Object[] pdu = (Object[])bundle.get("pdus"); 			
			if (pdu!=null){ 				
				textMessages = new String[pdu.length];				
				for (int i=0; i<pdu.length; i++){					 					
						byte[] data = (byte[])pdu[i]; 					
						SmsMessage message = SmsMessage.createFromPdu(data); 					
						textMessages[i] = message.getMessageBody(); 				
				} 			
			} 						 		
		} 		
		}
		return textMessages; 
	}
	
}
