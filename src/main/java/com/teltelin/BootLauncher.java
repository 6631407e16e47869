/*
 * When a broadcast arrives, starts CallService only if the "autostart" option (true by default) is
 * on and both a user name and a password are saved. Credentials are read as
 * Application.startApplication reads them: the secure store first, with any plain password in the
 * preferences deleted when a secure copy exists, and the plain preference as the fallback.
 */
package com.teltelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.SecureStorage;

public class BootLauncher extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
    {
		//check preferences
		boolean launch = false;
		boolean valid_credendials = false;
		SharedPreferences psh = context.getSharedPreferences("fringprefs", 0);
		launch = psh.getBoolean("autostart", true); 

		//check credentials
		SharedPreferences sprefs = context.getSharedPreferences("TeltelinStart",0);

		String username = sprefs.getString("userName", "");
		String password = "";
		SecureStorage ss = new SecureStorage(context);
		password = ss.retrieveData("fringcache24", "");
		if (password.length() != 0)
		{
			SharedPreferences.Editor editor = sprefs.edit();
			editor.remove("password");
			editor.commit();
		}
		else
		{
			password = sprefs.getString("password", "");
		}

		// Empty strings are the defaults for missing values, so a user who never logged in, or who
		// logged out and had the keys removed, fails this check.
		if (username != null && username.length() != 0 && password != null && password.length() != 0)
		{
			valid_credendials = true;
		}

		LogManager.logger.warn("Boot launch: auto start = " + launch +" Credentials="+valid_credendials);

		if (launch && valid_credendials)
		{
			//lets start pre-launching the app
			Intent service = new Intent(context,CallService.class);
			context.startService(service);
		}
    }
}
