/*
 * Callback that receives a boolean result together with the call it concerns.
 */
package com.teltelin;

import com.teltelin.media2.Call;

public interface CallStateCallback {
	void apply(boolean result, Call call);
}
