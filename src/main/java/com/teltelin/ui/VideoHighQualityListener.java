/*
 * Dialog button handler that sets the session video quality to high through VideoUtils, then
 * closes the dialog, whichever button was pressed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.VideoMode;
import com.teltelin.video.VideoUtils;

final class VideoHighQualityListener implements DialogInterface.OnClickListener {
	private BaseTeltelinActivity activity;
	
	VideoHighQualityListener(BaseTeltelinActivity a) {
		activity = a;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VideoUtils.setSessionQuality(VideoMode.VIDEO_HIGH_QUALITY);
		dialog.dismiss();
	}
}
