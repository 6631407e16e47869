/*
 * Lists four queue states: constant, descending, ascending and blocked.
 */
package com.teltelin.audio;

public enum QueueTrend {
	CONSTANT,
	DESCENDING,
	ASCENDING, 
	BLOCKED
}
