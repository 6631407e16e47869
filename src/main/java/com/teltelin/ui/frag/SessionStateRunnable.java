/*
 * Runs with a ServiceState payload and calls the buddy list fragment's refreshAdsStatus with true
 * only when that state is SESSION_CREATED, and with false for any other state.
 */
package com.teltelin.ui.frag;

import com.teltelin.ServiceState;
import com.teltelin.storage.TaskRunnable;

final class SessionStateRunnable extends TaskRunnable {
	SessionStateRunnable(final AppStateListener appStateListener, final ServiceState state) {
		super(state);
		owner = appStateListener;
	}
	
	@Override
	public final void run() {
		owner.fragment.refreshAdsStatus(payload == ServiceState.SESSION_CREATED);
	}
	
	private AppStateListener owner;

}
