/*
 * Turns login-state updates into watchdog control: CONNECTED marks the watchdog active and resumes
 * it. INITIALIZED, CONNECTING, NO_INTERNET and WRONG_CREDENTIALS tear down an active watchdog:
 * pause, clear the ping reply, release its interval lock, then mark it inactive. A null state is
 * only logged.
 */
package com.teltelin.comm;

import com.teltelin.logging.LogManager;

import java.util.Observable;
import java.util.Observer;

final class ConnectivityObserver implements Observer {
	private VariableWatchdog watchdog;

	ConnectivityObserver(VariableWatchdog w) {
		watchdog = w;
	}

	public final void update(Observable o, Object arg) {
		LoginState state = (LoginState) arg;

		if (state == null) {
			LogManager.logger.error("VariableWatchdog: ConnectivityMonitor: State is invalid!");
		}
		else {
			LogManager.logger.debug("VaraibleWatchdog: ConnectivityObserver:update + (" + state.toString() + ")");

			switch (state) {
				case CONNECTED:

					watchdog.active = true;
					watchdog.resume2();
					break;
				case INITIALIZED:
				case CONNECTING:
				case NO_INTERNET:
				case WRONG_CREDENTIALS:
					// Checking active first makes the teardown run once per connected period, so
					// repeated non-connected states leave the watchdog alone.
					if (watchdog.active == true) {

						watchdog.pause2();
						watchdog.setPingReply(false);
						VariableWatchdog.releaseIntervalLock(watchdog);
						watchdog.active = false;
					}
					break;
			}
		}
	}
}
