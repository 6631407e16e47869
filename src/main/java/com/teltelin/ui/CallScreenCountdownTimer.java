/*
 * Timer that finishes the call screen two seconds after it is started; ticks are ignored.
 */
package com.teltelin.ui;

import android.os.CountDownTimer;

final class CallScreenCountdownTimer extends CountDownTimer {
	private CallScreenActivity activity;

	CallScreenCountdownTimer(CallScreenActivity callscreenactivity) {
		// Duration and tick interval are both 2000 ms.
		super(2000, 2000);
		activity = callscreenactivity;
	}

	public final void onFinish() {
		activity.finish();
	}

	public final void onTick(long millisUntilFinished) { }

}
