/*
 * Room list adapter whose rows have no creation line and show a creation-time owner line, plus a
 * close button wired per row to that row's room.
 */
package com.teltelin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;

/**
 * Room list rows that show the room's creation time.
 */
public final class RoomTimeRow extends VideoRoomsAdapter {
  private String timePrefix;

  /**
   * Asks the user to confirm closing a room that still has participants.
   */
  static void confirmCloseRoom(RoomTimeRow row, VideoRoom room) {
    Resources resources = row.getActivity().getResources();
    AlertDialog dialog = new AlertDialog.Builder(row.getActivity()).create();
    dialog.setTitle(resources
        .getString(R.string.dlg_confirm_close_room_title));
    dialog.setMessage(resources
        .getString(R.string.dlg_confirm_close_room_text));
    // Yes closes the room through ConfirmCloseListener; No only dismisses the dialog, so the room
    // stays open.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
        resources.getString(R.string.yes_label),
        new ConfirmCloseListener(row, room));
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
        resources.getString(R.string.no_label),
        new DismissDialogListener(row));
    dialog.show();
  }

  /**
   * Create a new row adapter.
   * @param activity The owning activity.
   */
  public RoomTimeRow(Activity activity) {
    super(activity);
    timePrefix =
        activity.getResources().getString(
            R.string.room_creation_time_prefix);
  }

  @Override
  protected final String getCreationLine(VideoRoom room) {
    // Returning null gives these rows no separate creation line; the time is shown in the owner
    // text instead.
    return null;
  }

  @Override
  protected final String getOwnerText(VideoRoom room) {
    // A prefix P and time text T give "P T", joined by a single space.
    return timePrefix + " " + getCreationTimeText(room);
  }

  @Override
  protected final void hideExtraView(RoomViewHolder holder, VideoRoom room) {
    // Shows the right button and gives it a new listener bound to this room, so a holder that is
    // bound again acts on the room it now shows.
    holder.rightButton.setVisibility(View.VISIBLE);
    holder.rightButton.setClickable(true);
    RoomRowClickListener listener = new RoomRowClickListener(this, room);
    holder.rightButton.setOnClickListener(listener);
  }

}
