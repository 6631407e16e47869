/*
 * Callback that receives the full room list after the server sends it.
 */
package com.teltelin.session;

import java.util.ArrayList;

public interface RoomListListener {
  void onRoomsReceived(ArrayList roomsList);
}
