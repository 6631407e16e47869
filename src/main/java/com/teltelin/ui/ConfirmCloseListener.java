/*
 * Positive-button handler of RoomTimeRow's close-room confirmation: closes the room given at
 * construction, then dismisses the dialog.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

import com.teltelin.session.VideoRoom;

final class ConfirmCloseListener implements
    DialogInterface.OnClickListener {
  private RoomTimeRow row;
  private VideoRoom participant;

  ConfirmCloseListener(RoomTimeRow adapter,
      VideoRoom listener) {
    row = adapter;
    participant = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog,
      int which) {
    participant.close();
    dialog.dismiss();
  }

}
