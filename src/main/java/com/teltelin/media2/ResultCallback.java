package com.teltelin.media2;

/**
 * Implemented by whoever needs to learn a call's new state.
 */
public interface ResultCallback
{

	/**
	 * Called when a call state is set
	 */
	public void onResult(Call call, CallState newState);

}
