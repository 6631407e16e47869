/*
 * Timer task run when a login deadline passes. If the connection manager is still not CONNECTED,
 * it tells the user that login is slow. In the foreground it queues a ConfirmationRequest with the
 * localized text; otherwise it stores a new LongLoginEvent on the application and posts it as a
 * notification.
 */
package com.teltelin;

import android.content.Context;

import com.teltelin.comm.LoginState;
import com.teltelin.event.LongLoginEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;

import java.util.TimerTask;

final class LoginTimeoutTask extends TimerTask {
	private Application application;

	LoginTimeoutTask(Application application) {
		super();
		this.application = application;
	}

	@Override
	public final void run() {
		if (this.application.connectionManager.getState() != LoginState.CONNECTED) {
			// The current activity is preferred for loading resources, with the application
			// context as the fallback when no activity is shown.
			Context context = this.application.getCurrentActivity();
			if (context == null) {
				context = this.application.getAppContext();
			}

			LogManager.logger.debug("Application.startLogin loginTask "	+ Application.getInstance().getContactsManager().isForeground());

            if (Application.getInstance().getContactsManager().isForeground()) {
                String message = context.getResources().getString(R.string.Login_taking_too_long);
                Application.getInstance().getChatStore().addRequest(new ConfirmationRequest(message));
            } else {
                this.application.loginSubscription = new LongLoginEvent();
                Application.getInstance().getEventBus().addNotification(this.application.loginSubscription);
            }
		}
	}
}
