/*
 * Holds public state for a task: active starts true and error starts null.
 */
package com.teltelin;

public final class TaskHandle {
	public boolean active;
	public Exception error;
	
	private ExtendedHandler task;

	public TaskHandle(ExtendedHandler task) {
		this.task = task;
		this.active = true;
		this.error = null;
	}
}
