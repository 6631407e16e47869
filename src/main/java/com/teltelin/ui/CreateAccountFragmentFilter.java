/*
 * Matches service states at or after STARTED; enum compareTo follows declaration order, so every
 * constant declared after STARTED also matches.
 */
package com.teltelin.ui;

import com.teltelin.ServiceState;
import com.teltelin.ui.frag.StateMatcher;

final class CreateAccountFragmentFilter implements StateMatcher {
	private CreateAccount1Activity activity;

	CreateAccountFragmentFilter(CreateAccount1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean matchesState(ServiceState state) {
		return state.compareTo(ServiceState.STARTED) >= 0;
	}
}
