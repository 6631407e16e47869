/*
 * Once per second updates the call screen's elapsed time and network quality icon; the countdown
 * length is Integer.MAX_VALUE ms, about 24.8 days, so it acts as a repeating ticker and onFinish
 * does nothing.
 */
package com.teltelin.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.teltelin.DeviceDetector;
import com.teltelin.media2.CallState;
import com.teltelin.video.QualityIndicator;

import java.util.Date;

final class CallScreenTimer extends CountDownTimer {

	private CallScreenActivity activity;

	CallScreenTimer(CallScreenActivity activityInst) {
		super(Integer.MAX_VALUE, 1000);
		this.activity = activityInst;
	}

	@Override
	public final void onTick(long l) {
		int timeInSeconds;

		Date callStartTime = activity.activeCall.getStartTime();
		if (callStartTime != null) {
			long callDurationMillis = System.currentTimeMillis() - callStartTime.getTime();
			// Integer division truncates, so 65,400 ms since the start shows as 65 seconds.
			timeInSeconds = (int) (callDurationMillis / 1000);
		}
		else {
			// With no start time yet, -1 is sent for an incoming call and 0 for any other state.
			timeInSeconds = activity.activeCall.getCallState() == CallState.INCOMING ? -1 : 0;
		}
		activity.updateCallTime(timeInSeconds);

		if (activity.qualityListener != null) {
			com.teltelin.video.QualityIndicator newVal = activity.qualityListener.getIndicator();
			// networkListener holds the last indicator shown, so the icon is only touched when the
			// reading changes.
			if (newVal != activity.networkListener) {
				activity.networkListener = newVal;

				if (activity.networkListener == QualityIndicator.NONE) {
					activity.qualityImage.setVisibility(View.GONE);
				}
				else {
					int deviceId = DeviceDetector.getDeviceIndex();
					int arrayDataOffset = 0;
					// On device index 8 the icon lookup shifts by 4 entries; for example, ordinal
					// 2 then reads signalIconIds[6] instead of [2].
					if (deviceId == 8) {
						arrayDataOffset += 4;
					}

					int indicatorIdx = activity.networkListener.ordinal();
					int signalIconId = arrayDataOffset + indicatorIdx;
					int drawableResId = activity.signalIconIds[signalIconId];
					activity.qualityImage.setImageResource(drawableResId);
					activity.qualityImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.CountDownTimer#onFinish()
	 */
	@Override
	public void onFinish() {
	}
}
