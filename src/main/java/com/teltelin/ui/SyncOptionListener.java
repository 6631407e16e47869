/*
 * Dialog click listener that maps the chosen option to LogSettings.applyLogSettings with the app's
 * shared preferences. Index 0 passes false and false, 1 passes true and false, and 2 passes true
 * and true; any other index changes nothing.
 */
package com.teltelin.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.teltelin.Application;
import com.teltelin.LogSettings;

final class SyncOptionListener implements DialogInterface.OnClickListener {

	  private InfoActivity activity;
	 
	  SyncOptionListener(InfoActivity activity) {
	    this.activity = activity;
	  }
	 
	  @Override
	  public final void onClick(DialogInterface dialogInterface, int which) {
		  SharedPreferences sp = Application.getInstance().getSharedPreferences();
		  
		  switch (which) {
			  case 0:
			  {
				  LogSettings.applyLogSettings(sp, false, false);
				  break;
			  }
			  case 1:
			  {
				  LogSettings.applyLogSettings(sp, true, false);
				  break;
			  }
			  case 2:
			  {
				  LogSettings.applyLogSettings(sp, true, true);  
				  break;
			  }
		  }
	  }
	}
