/*
 * Predicate that decides whether a given event matches.
 */
package com.teltelin.event;

public interface EventFilter {
	
	public boolean matches(TeltelinEvent event);
}
