/*
 * Runnable base carrying one public payload object, set at construction for a subclass's run to
 * use.
 */
package com.teltelin.storage;

public abstract class TaskRunnable implements Runnable {
	public Object payload;

	public TaskRunnable(Object aPayload) {
		payload = aPayload;
	}
}
