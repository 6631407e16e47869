package com.teltelin;

/**
 * Implementers provide an implementation of onResult.
 */
public interface ResultListener {
	/**
	 * 
	 * @param result
	 *            the entry that the result applies to.
	 */
	void onResult(final ServiceEntry result);
}
