/*
 * Pair of start and stop calls for objects with a lifecycle.
 */
package com.teltelin;

public interface Lifecycle {
	void start();
	void stop();
}
