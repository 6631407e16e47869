/*
 * Predicate contract that tests a new ServiceState and returns whether it matches.
 */
package com.teltelin.ui.frag;

import com.teltelin.ServiceState;

public interface StateMatcher {
	boolean matchesState(ServiceState newState);
}
