/*
 * Reads incoming SMS broadcasts and hands each message text to SmsInterpreter, but only while the
 * application is in the SESSION_CREATED state.
 */
package com.teltelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltelin.logging.LogManager;
import com.ralveTix.ExtensionsLoader;

/**
 * Broadcast receiver of intents from SMS system app
 */
public class SmsReceiver extends BroadcastReceiver 
{
	private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";
	
	public SmsReceiver()
	{
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if(null != intent.getAction() && 
		   intent.getAction().equals(smsAction))
		{
			Application app = Application.getInstance();
			// Messages arriving in any other state are logged and dropped, not queued.
			if(false == app.getState().equals(ServiceState.SESSION_CREATED))
			{
				LogManager.logger.info("SmsReceiver:onReceive Application state=" + Application.getInstance().getState() + " ignoring the SMS");
				return;
			}
			
			LogManager.logger.info("SmsReceiver:onReceive ");
			
			ExtensionsLoader extensionsLoader = new ExtensionsLoader();
			
			// A new loader supplies the parser on each broadcast. A null result means nothing is
			// read, and otherwise messages are passed on in array order.
			String[] messages = extensionsLoader.getSMSParser().getSmsMessages(intent);
			
			if(null != messages)
			{
				for (int i = 0; i < messages.length; i++)
				{
					SmsInterpreter.readMessage(messages[i]);
				}
			}
		}
	}
}
