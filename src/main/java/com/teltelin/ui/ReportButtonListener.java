/*
 * Click listener for the error-report screen. Below API level 4 it only shows a toast naming the
 * report directory. Otherwise it disables the button, rebuilds the report list, toasts the count,
 * and sends the reports when at least one was found.
 */
package com.teltelin.ui;

import android.view.View;
import android.widget.Toast;

import com.teltelin.DeviceDetector;
import com.teltelin.logging.LogManager;

final class ReportButtonListener implements View.OnClickListener {
	private ErrorReporterActivity activity;
	
	ReportButtonListener(ErrorReporterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (DeviceDetector.getApiLevel() < 4)
		{
			final Toast toast = Toast.makeText(activity, "Unsupported on this device. " + "You can access the report files manually at " + 
					activity.reportDirectory, Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			v.setEnabled(false);
			ErrorReporterActivity.updateReportsList(activity);

			final Toast toast = Toast.makeText(activity, "Found " + activity.reportUris.size() + " Reports", Toast.LENGTH_SHORT);
			toast.show();

			if (activity.reportUris.size() > 0)
			{
				LogManager.notificationCount = 0;
				ErrorReporterActivity.sendReports(activity);
			}
		}
	}	
}
