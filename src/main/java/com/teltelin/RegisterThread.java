/*
 * Runs new-user registration on its own thread. run sends a login request, adds the playground
 * suffix to the profile's user id, builds a RegisterNewUserRequest and reads back the reply text.
 * On success it saves the user details and preferences and may start login; an optional-IDs reply
 * or any other text sets its own state. cancel may be called from another thread: it interrupts
 * run and disconnects any request already built, sharing lock with the build step.
 */
package com.teltelin;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltelin.analytics.AnalyticsManager;
import com.teltelin.comm.RegisterNewUserRequest;
import com.teltelin.comm.protocol.CommHandler;
import com.teltelin.comm.protocol.UrlResources;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.storage.SecureStorage;

final class RegisterThread extends Thread {
	private Application application;
	private RegisterNewUserRequest connection;
	private Object lock = new Object();
	
	RegisterThread(Application application) {
		this.application = application;
	}

	public final void cancel() {
		synchronized (lock) {
			interrupt();
	        if (connection != null) {
	        	connection.disconnect();
	        }
		}
	}
	
	@Override
	public final void run() {
		try {
			// Set first so later code knows that login follows registration. ConnectionTestThread
			// and the failure branches clear it, and success starts login only if it is still
			// true.
			application.afterRegister = true;
			long start = System.currentTimeMillis();
			this.application.setState(ServiceState.REGISTERING);
			String mainLoginUrl = UrlResources.resolveUrl("frmRegister.RegReqEvent70");
			CommHandler.getInstance().sendLoginRequest(mainLoginUrl, "", "","");
			UserProfile profile = application.registrationData.getStore();
			synchronized (lock) {
		        // Checked under the lock. If cancel ran first, the thread stops here before
		        // building the request; if cancel runs later, it finds the connection and
		        // disconnects it.
		        if (Thread.currentThread().isInterrupted()) {
		        	throw new InterruptedException("Registration interrupted");
		        }
		        Application appInstance = Application.getInstance();
				Context context = appInstance.getAppContext();
				String playgroundUserNameSuffix = context.getResources().getString(R.string.playground_user_id_suffix);
				
				// The suffix from resources becomes part of the user id, so the saved name and the
				// later login name both include it.
				profile.setUserId(profile.getUserId() + playgroundUserNameSuffix);
				connection = new RegisterNewUserRequest(profile.getUserId(), profile.getNickname(), profile.getPassword(), profile.getEmail(), profile.getPhoneNumber());
			}
			// send blocks until the server answers; the hostName field of the reply carries the
			// result text compared below.
			String result = connection.send().hostName;
			if (result.equals("Registration Succeed")) {
				Application.saveUserDetails(profile.getUserId(), profile.getNickname(), "");
				Application.informRegisterSuccess(profile.getUserId(), profile.getNickname(), "");
				// Milliseconds since run began, narrowed to int.
				application.registrationDuration = (int)( System.currentTimeMillis() - start);
				this.application.setState(ServiceState.REGISTERING_SUCCEED);
				SharedPreferences.Editor editor = application.getSharedPreferences().edit();
				editor.putString("userName", profile.getUserId());
				editor.putString("nickname", profile.getNickname());
				editor.putLong("registration_time", System.currentTimeMillis());
				if (application.analytics != null) {
					AnalyticsManager.updateDaysSinceRegistration();
				}
				SecureStorage secureStorage = new SecureStorage(application.appContext);
				// fall back to plain preferences when secure storage fails
				if (!secureStorage.storeData("fringcache24", profile.getPassword())) {
					editor.putString("password", profile.getPassword());
				}
				// The single commit writes user name, nickname, registration time and, when
				// needed, the fallback password together.
				editor.commit();
				if (this.application.afterRegister) {
					application.loginStartTime = System.currentTimeMillis();
					this.application.startLogin(profile.getUserId(), profile.getPassword());
				}
			} else {
				// An interrupt that arrived during send ends the thread here, before any state
				// change.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}
				// A reply starting with optionalIDs=" is parsed into tags kept on the profile, and
				// the state moves to REGISTERING_OPTIONAL_IDS.
				if (result.startsWith("optionalIDs=\"")) {
					String[] tags = CommHandler.parseOptionalIds(result);
					profile.setTags(tags);
					this.application.setState( ServiceState.REGISTERING_OPTIONAL_IDS);
					this.application.afterRegister = false;
				} else {
					LogManager.logger.info("Registration failed" + result);
					profile.setStatusMessage(result);
					this.application.setState(ServiceState.REGISTERING_FAILED);
					this.application.afterRegister = false;
				}
			}
		} catch (InterruptedException e) {
			LogManager.logger.warn("Application.runRegister Thread ended with interruptedException.");
			e.printStackTrace();
		}
	}
}
