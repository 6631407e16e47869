/*
 * Contract for pulling the text bodies of received SMS messages out of an Intent.
 */
package com.ralveTix;

import android.content.Intent;

public interface ISMSParser {
				
	static final String LOG_TAG = "SmsParser";
	
	public abstract String[] getSmsMessages(Intent intent);
}
