/*
 * Negative-button handler of RoomTimeRow's close-room confirmation; it only dismisses the dialog,
 * so the room stays open.
 */
package com.teltelin.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements
    DialogInterface.OnClickListener {

  private RoomTimeRow row;

  DismissDialogListener(RoomTimeRow adapter) {
    row = adapter;
  }

  @Override
  public final void onClick(DialogInterface dialog,
      int which) {
    dialog.dismiss();
  }
}
