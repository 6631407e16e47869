/*
 * Receives new and previous video flag bytes, logs both in hex, and hands only the new flags to
 * the UI thread in an UpdateByteTask.
 */
package com.teltelin.ui;

import com.teltelin.logging.LogManager;

final class VideoFlagsHandler implements FrameFlagListener {
  final OverlayUI overlay;

  VideoFlagsHandler(OverlayUI ui) {
    overlay = ui;
  }

  @Override
  public final void onValues(byte flags, byte old) {
    LogManager.logger
        .debug(
            "CallScreenActivity.onVideoFlagsChanged currentFlags=0x"
                + Integer.toHexString(flags) + ", prevFlags=0x"
                + Integer.toHexString(old));
    overlay.activity.runOnUiThread(new UpdateByteTask(this, flags));
  }

}
