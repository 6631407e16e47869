/*
 * Close-button handler for a room row: a room with participants goes through RoomTimeRow's
 * confirmation dialog, while an empty room is closed at once.
 */
package com.teltelin.ui;

import android.view.View;

import com.teltelin.session.VideoRoom;

final class RoomRowClickListener implements View.OnClickListener {
  private RoomTimeRow row;
  private VideoRoom participant;

  RoomRowClickListener(RoomTimeRow adapter,
      VideoRoom listener) {
    row = adapter;
    participant = listener;
  }

  @Override
  public final void onClick(View view) {
    if (participant.getParticipantCount() > 0) {
      RoomTimeRow.confirmCloseRoom(row, participant);
    } else {
      participant.close();
    }
  }

}
