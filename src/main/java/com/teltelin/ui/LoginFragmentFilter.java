/*
 * Matches STARTED and every service state declared after it, since enum compareTo follows
 * declaration order.
 */
package com.teltelin.ui;

import com.teltelin.ServiceState;
import com.teltelin.ui.frag.StateMatcher;

final class LoginFragmentFilter implements StateMatcher {
	private UserLoginActivity activity;

	LoginFragmentFilter(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean matchesState(ServiceState state) {
		return state.compareTo(ServiceState.STARTED) >= 0;
	}
}
