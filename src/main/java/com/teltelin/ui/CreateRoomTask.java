/*
 * Runs when a room creation request completes. It closes the creation screen's progress dialog,
 * then either dials into the new room or, on failure, sets discardName back to false.
 */
package com.teltelin.ui;

import com.teltelin.media2.VideoRoomCall;
import com.teltelin.media2.CallDirection;
import com.teltelin.session.VideoRoom;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

final class CreateRoomTask extends TaskRunnable {

    private MyRoomsSearchListener owner;

    CreateRoomTask(final MyRoomsSearchListener owner, VideoRoom payload) {
        super(payload);
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (null != this.owner.activity.progressDialog2) {
            this.owner.activity.progressDialog2.dismiss();
            CreateNewRoomActivity.clearProgressDialog(this.owner.activity);
        }
        // A null payload means no room came back, so the failure is logged and nothing is dialed.
        if (null == payload) {
            LogManager.logger.error("CreateNewRoomActivity.mMyRoomsMessageHandler Room wasn't created..");
            owner.activity.discardName = false;
        } else {
            // The screen closes only when dialing succeeds; otherwise it stays open.
            if (new VideoRoomCall(CallDirection.OUTGOING, (VideoRoom) payload).dial(owner.activity)) {
                owner.activity.finish();
            }
        }
    }
}
