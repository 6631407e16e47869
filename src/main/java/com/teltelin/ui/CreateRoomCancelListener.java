/*
 * Undoes the room-creation setup when the user cancels the progress dialog: the activity's room
 * listener stops receiving room search results, the activity's discardName flag goes back to
 * false, the progress dialog is cleared, and the dialog is dismissed.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.Application;
import com.teltelin.comm.message.MessageType;

final
class CreateRoomCancelListener implements DialogInterface.OnCancelListener {
    private CreateNewRoomActivity activity;


    CreateRoomCancelListener(CreateNewRoomActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onCancel(DialogInterface d) {
        Application.getInstance().getConnectionManager().getEventBus().
            removeDestination(
                MessageType.MY_ROOMS_SEARCH_RESULTS,
                this.activity.roomListener
            );

        activity.discardName = false;

        CreateNewRoomActivity.clearProgressDialog(this.activity);

        d.dismiss();
    }

}
