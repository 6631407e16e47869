/*
 * Contract for sending a text to a destination; it returns whether the send went through.
 */
package com.ralveTix;

public interface ISmsSender {
	
	static final String LOG_TAG = "SmsSender";
	
	boolean sendSms(String destination, String text);

}
