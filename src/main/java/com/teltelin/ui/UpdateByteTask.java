/*
 * Task carrying a flags byte as payload; when run, it unboxes the byte and asks OverlayUI to
 * update the handler's overlay.
 */
package com.teltelin.ui;

import com.teltelin.storage.TaskRunnable;

/**
 * Handling of flags update events
 */
final /* package */ class UpdateByteTask extends TaskRunnable {
    private VideoFlagsHandler owner;

    /* package */UpdateByteTask(VideoFlagsHandler videoFlagsHandler, Byte flags) {
        super(flags);
        owner = videoFlagsHandler;
    }

    @Override
    public final void run() {
        // Unboxing a null payload would throw NullPointerException.
        byte newFlags = (Byte) payload;
        OverlayUI.requestOverlayUpdate(owner.overlay, newFlags);
    }
}
