/*
 * Watches service updates for the EfringOut service only. A SUBSCRIBED state posts a refresh to
 * the UI thread, and a failed ADD list operation posts a dialog swap.
 */
package com.teltelin.ui;

import com.teltelin.RegistrationState;
import com.teltelin.ServiceController;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.comm.message.ListOperation;
import com.teltelin.logging.LogManager;

/**
 * Reacts only to the teltelinOut service entry. UI work goes through runOnUiThread.
 */
final class TeltelinOutServiceListener implements ServiceController {
	/**
	 * Package-visible; the posted runnables are handed this listener rather than the activity.
	 */
	final TeltelinOutInfoActivity activity;

	TeltelinOutServiceListener(TeltelinOutInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void attach(ServiceEntry entry) {
		if (entry.getServiceId() == ServiceId.EfringOut) {
			LogManager.logger.verbose("TeltelinOutInfoActivity: state = " + entry.getState());

			// Any other state is only logged.
			if (entry.getState() ==  RegistrationState.SUBSCRIBED) {

				LogManager.logger.verbose("TeltelinOutInfoActivity: subscribed to teltelinOut service");

				activity.runOnUiThread(new RefreshRunnable(this));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.teltelin.ServiceController#reset()
	 */
	@Override
	public void reset() {
	}

	@Override
	public final void attach(ServiceEntry entry, ListOperation listOperation, int result) {
		if (entry.getServiceId() == ServiceId.EfringOut) {
			LogManager.logger.verbose("TeltelinOutInfoActivity:onServiceUpdateResult type=" + listOperation + " result=" + result);
			if (listOperation == ListOperation.ADD) {
				// Any result other than 1, such as 0 or -1, counts as failure; results of other
				// list operations are ignored.
				if(result != 1) {
					activity.runOnUiThread(new DialogSwapRunnable(this));
				}
			}
		}
	}
}
