/*
 * Callback told that a contact was updated, with a primary flag.
 */
package com.teltelin;

public interface ContactCallback {
	void onContactUpdated(UserId contact, boolean primary);
}
