/*
 * Dialog button handler that confirms exit. It records an exit event with the analytics manager
 * when one exists and sends it at once. It then marks the app as exiting and asks the activity to
 * finish with its result.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.analytics.AnalyticsManager;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    	private BaseTeltelinActivity activity;

    	ExitDialogListener(BaseTeltelinActivity activity) {
    		this.activity=activity;
        }
        
        @Override
        public final void onClick(final DialogInterface dialog, final int id) {
        	AnalyticsManager am = Application.getInstance().getAnalytics();
        	if (am!=null)
        	{
        		am.trackEvent("UserActions", "Exit Application", "",0);
           		am.dispatch();
        	}
        	BaseTeltelinActivity.exiting = true;
        	activity.exitWithResult();        	
        }
    }
