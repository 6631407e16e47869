/*
 * Unit of work with a single run method, queued through DelayedLoader.schedule.
 */
package com.teltelin.storage;

public interface Task {
	public void run();
}
