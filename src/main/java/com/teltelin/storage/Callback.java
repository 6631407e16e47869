/*
 * Action interface with one run method, taking no input and giving no result.
 */
package com.teltelin.storage;

public interface Callback {
	public void run();
}
