/*
 * Runs the check made before login: it sets TESTING_CONNECTION, then picks the next step from
 * network availability and stored credentials. Stored credentials always start login, even without
 * a network. No network and no credentials exits the application, and a network with no
 * credentials waits for credentials.
 */
package com.teltelin;

final class ConnectionTestThread extends Thread {
	private Application application;

	ConnectionTestThread(Application application) {
		super();
		this.application = application;
	}

	@Override
	public final void run() {
		application.afterRegister = false;
		this.application.setState(ServiceState.TESTING_CONNECTION);
		boolean isConnected = this.application.connectionManager.isNetworkAvailable();
		boolean hasCridentials = (this.application.userName != null)
				&& (this.application.userName.length() != 0)
				&& (this.application.password != null)
				&& (this.application.password.length() != 0);

		if (!isConnected && !hasCridentials) {
			this.application.setState(ServiceState.NO_INTERNET_CONNECTION_NO_CREDENTIALS);
			this.application.exitApplication();
		} else if (hasCridentials) {
			this.application.startLogin(this.application.userName, this.application.password);
		} else if (isConnected)	{
			this.application.setState(ServiceState.WAITING_FOR_CREDENTIALS);
		}
	}
}
