/*
 * Splash screen that shows a progress dialog for each start-up stage and reacts to service state
 * results. Results arrive through onResult and are passed to a SplashStateRunnable on the UI
 * thread. The static helpers open the internet test, login, settings and registration progress
 * dialogs, each with its own cancel listener. Two managed dialogs, with ids 1011 and 1012, report
 * a missing internet connection. Each offers only a Close button, handled by SplashRetryListener.
 */
package com.teltelin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

public class SplashActivity extends BaseTeltelinActivity {

	/**
	 * Static flag shared by all instances. closeSplash sets it, and nothing in this class clears
	 * it.
	 */
	static boolean exitRequested = false;

	static void closeSplash(SplashActivity activity) {
		// The flag is set before finish is called.
		exitRequested = true;
		activity.finish();
	}

	static void showInternetTestProgress(SplashActivity activity) {
		// The internet test can be cancelled through SplashExitListener. The login, settings and
		// registration dialogs use other listeners.
		SplashExitListener cancelListener = new SplashExitListener(activity);
		activity.showProgressDialog(activity.getString(R.string.splash_msg_testing_internet_title),
				activity.getString(R.string.splash_msg_testing_internet_text),
				activity.getString(R.string.splash_msg_testing_internet_cancel), cancelListener);
	}

	static void showLoginProgress(SplashActivity activity) {
		ReconnectClickListener cancelListener = new ReconnectClickListener(activity);
		activity.showProgressDialog(activity.getString(R.string.splash_msg_login_title),
				activity.getString(R.string.splash_msg_login_text),
				activity.getString(R.string.splash_msg_login_cancel), cancelListener);
	}

	/**
	 * showProgressDialog takes the cancel-confirmation text before the listener.
	 */
	static void showSettingsProgress(SplashActivity activity) {
		activity.showProgressDialog("Load user settings", "Please wait...", "Are you sure you want to cancel login?",
				new ReconnectClickListener2(activity));
	}

	static void showRegistrationProgress(SplashActivity activity) {
		activity.showProgressDialog("Registering", "Please wait...", "Are you sure you want to cancel the registration?",
				new ConfirmClickListener(activity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);
	}
	
	
	@Override
	public final void onResult(ServiceState applicationState)
	{
		LogManager.logger.info("SplashScreen:: ApplicationState =" + applicationState.toString());
		// The state is moved to the UI thread, so the SplashStateRunnable does the work of
		// updating views.
		runOnUiThread(new SplashStateRunnable(this, applicationState));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// No internet and no saved credentials: a non-cancelable alert whose only button is
			// Close.
			case 1011:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog alertDialog = builder.create();
				dialog = alertDialog;
				alertDialog.setCancelable(false);
				alertDialog.setButton("Close", new SplashRetryListener(this));
				String message = getString(R.string.msg_no_internet_no_credentials);
				// If the resource lookup returns null, a built-in English text is shown instead.
				if (message == null) {
					message = "Talkwave can't work without an internet connection.";
				}
				alertDialog.setMessage(message);
			}
			break;
			// Same alert as 1011, but its message is for the case where credentials are saved.
			case 1012:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    AlertDialog alertDialog = builder.create();
			    dialog = alertDialog;
			    alertDialog.setCancelable(false);
			    alertDialog.setButton("Close", new SplashRetryListener(this));
			    String message = getString(R.string.msg_no_internet_saved_credentials);
			    if (message == null) {
			    	message = "Talkwave can't work without an internet connection.";
			    }
			    alertDialog.setMessage(message);
			}
			break;
			default:
			{
				// The base activity builds every other dialog id.
				dialog = super.onCreateDialog(id);
			}
			break;
		}
		return dialog;
	}
	
	@Override
	protected final void dismissDialogs() {
		super.dismissDialogs();
	}
	
}
