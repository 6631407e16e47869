/*
 * Applies a registration or login state, captured at construction, to the create-account screen.
 * Every run first dismisses the activity's dialogs; states without a case get nothing more.
 */
package com.teltelin.ui;

import android.content.Intent;
import android.widget.Toast;

import com.teltelin.Application;
import com.teltelin.ServiceState;
import com.teltelin.logging.LogManager;

final class RegistrationStateRunnable implements Runnable {
	private CreateAccount1Activity activity;
	private ServiceState state;

	RegistrationStateRunnable(CreateAccount1Activity activity, ServiceState state) {
		this.activity = activity;
		this.state = state;
	}

	@Override
	public final void run() {
		activity.dismissDialogs();
		switch (state) {
        case REGISTERING_OPTIONAL_IDS:
        	Application.getInstance().onLoginCancelled();
            // A freshly incremented idsDialogId means the dialog is created anew instead of a
            // cached one being reshown.
            activity.showDialog(++CreateAccount1Activity.idsDialogId);
            break;
        case REGISTERING:
            CreateAccount1Activity.access$2500(activity);
            break;
        case REGISTRATION_CANCELED:
            activity.dismissDialogs();
            break;
        case REGISTERING_FAILED:
            {
	        	activity.dismissDialogs();
	        	String errorString = Application.getInstance().getRegistrationData().getStore().getStatusMessage();
	            LogManager.logger.error("Registration failed:" + errorString);
	        	// The toast always shows fixed text; the store's status message goes only to the
	        	// error log.
	        	Toast.makeText(activity, "Registration failed.", Toast.LENGTH_SHORT).show();
            }
            break;
		case LOGIN_CANCELED:
			activity.dismissDialogs();
			break;
		case IN_LOGIN:
			CreateAccount1Activity.access$2700(activity);
			break;
		case DISCONNECTED:
		case RECONNECTING:
		case SESSION_CREATED:
			activity.dismissDialogs();
	        activity.finish();
			// The screen is finished and replaced. With after_register set (the default is false),
			// the registration duration is reported and CreateAccount2Activity opens with
			// back_to_contact_list. Otherwise the rooms list opens with CLEAR_TOP, which drops any
			// activities above an existing instance.
			if (Application.getInstance().getSharedPreferences().getBoolean("after_register", false)) {
				Application.getInstance().reportRegistrationDuration();
	            Intent intent = new Intent(activity, CreateAccount2Activity.class);
	            intent.putExtra("back_to_contact_list", true);
	            activity.startActivity(intent);
	        }
			else {
				Intent intent = new Intent(activity, VideoRoomsListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        activity.startActivity(intent);
			}
		default:
			break;
		}
	}
}
