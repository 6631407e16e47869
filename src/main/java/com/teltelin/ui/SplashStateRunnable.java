/*
 * Maps each ServiceState to a splash-screen step: credential and registration states go to account
 * creation, session and connection states go to the video rooms list, and progress states show a
 * message, a progress view or a dialog.
 */
package com.teltelin.ui;

import android.content.Intent;

import com.teltelin.ServiceState;
import com.teltelin.storage.TaskRunnable;
import com.teltelin.logging.LogManager;

/**
 * Runs on the UI thread and moves the splash screen on according to the ServiceState held in
 * payload.
 */
final class SplashStateRunnable extends TaskRunnable {
	
	private SplashActivity activity;

	SplashStateRunnable(SplashActivity activity, ServiceState state) {
		super(state);
		this.activity = activity;
	}
	
	public void run() {
		LogManager.logger.info("SplashScreen:: UIThread ApplicationState =" +  payload.toString());
		// payload is the ServiceState given to the constructor; a null value makes this switch
		// throw.
		switch ((ServiceState)payload) {
		case REGISTERING_OPTIONAL_IDS:
		case LOGIN_CANCELED:
		case WAITING_FOR_CREDENTIALS:
		case LOGIN_FAILED_WRONG_CREDENTIALS:
		case REGISTERING_FAILED:
			activity.dismissDialogs();
			Intent intent = new Intent(activity, CreateAccount1Activity.class);
			// Finishing the splash activity keeps it off the back stack once the next screen
			// opens.
			activity.finish();
			activity.startActivity(intent);
			break;
		case DISCONNECTED:
		case RECONNECTING:
		case SESSION_CREATED:
			activity.dismissDialogs();
			intent = new Intent(activity, VideoRoomsListActivity.class);
			// FLAG_ACTIVITY_NEW_TASK starts the rooms list as a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.finish();
			activity.startActivity(intent);
			break;
		case STARTING:
			activity.showMessage("teltelin", "teltelin is starting...");
			break;
		case LOAD_SETTINGS:
			SplashActivity.showSettingsProgress(activity);
			break;
		case TESTING_CONNECTION:
			activity.dismissDialogs();
			SplashActivity.showInternetTestProgress(activity);
			break;
		case NO_INTERNET_CONNECTION_NO_CREDENTIALS:
			activity.dismissDialogs();
			activity.showDialog(1011);
			break;
		case NO_INTERNET_CONNECTION_SAVED_CREDENTIALS:
			activity.dismissDialogs();
			activity.showDialog(1012);
			break;
		case REGISTERING:	
			activity.dismissDialogs();
			SplashActivity.showRegistrationProgress(activity);
			break;
		case IN_LOGIN:
			SplashActivity.showLoginProgress(activity);
			break;
		// Other states leave the splash screen as it is.
		default:
			break;
		}
	}

}
