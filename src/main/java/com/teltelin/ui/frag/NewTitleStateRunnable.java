/*
 * Carries a ServiceState as its task payload and, when run, passes it to the title fragment's
 * updateHeaderIcon.
 */
package com.teltelin.ui.frag;

import com.teltelin.ServiceState;
import com.teltelin.storage.TaskRunnable;

final class NewTitleStateRunnable extends TaskRunnable {

	private NewTitleFragment fragment;

	NewTitleStateRunnable(final NewTitleFragment titleFragment, final ServiceState state) {
		super(state);
		fragment = titleFragment;
	}

	@Override
	public final void run() {
		fragment.updateHeaderIcon((ServiceState) payload);
	}
}
