/*
 * Four call states: dialing, incoming, in progress and terminated.
 */
package com.teltelin.media2;

public enum CallState {
	DIALING, INCOMING, IN_PROGRESS, TERMINATED
}
