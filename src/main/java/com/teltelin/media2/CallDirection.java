package com.teltelin.media2;

/**
 * Enum for call directions
 */
public enum CallDirection {
	/**
	 * Ordinals follow this order: INCOMING is 0, OUTGOING is 1.
	 */
	INCOMING, OUTGOING
}
