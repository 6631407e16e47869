/*
 * A service with no binding that boots the application singleton: onCreate fills in the contexts
 * and the content resolver only where they are unset, starts the application if it is still
 * NOT_STARTED, then launches the connection test thread. onStart opens SplashActivity when the
 * intent carries the "start_teltelin_app" extra.
 */
package com.teltelin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.teltelin.logging.LogManager;
import com.teltelin.ui.SplashActivity;

public class CallService extends Service
{
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        LogManager.logger.verbose("Callservice: On create");
        Application app = Application.getInstance();
        app.setApplicationContext(getApplicationContext());
        if(app.getAppContext() == null)
        {
            app.setAppContext(getApplicationContext());
        }
        if(app.getContentResolver() == null)
        {
            app.setContentResolver(getContentResolver());
        }
        if(app.getState() == ServiceState.NOT_STARTED)
        {
            app.startApplication();
        }
        // runStartup ignores the call when a startup thread is already running or the state is
        // past STARTED.
        app.runStartup();
    }

    @Override
    public void onDestroy()
    {
        LogManager.logger.verbose("Callservice: onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        LogManager.logger.verbose("Callservice: onStart");
		// The system may restart the service with a null intent
		Bundle options = intent != null ? intent.getExtras() : null;
		if (options != null && options.containsKey("start_teltelin_app"))
		{
			Intent sintent = new Intent(this, SplashActivity.class);
			// A new-task flag is required to start an activity from a Service context, which has
			// no task of its own.
			sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sintent);
		}
    }
}
