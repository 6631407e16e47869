/*
 * Rebuilds the manager's room state from a my-rooms result. It closes every window opened for the
 * previous list and clears the list and the id map. It then marks the user as admin of each
 * received room, maps the room by id, opens a window for it, and gives each registered listener
 * the new room list.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.ServiceId;
import com.teltelin.SelfContact;
import com.teltelin.UserId;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MyRoomsSearchResultsMessage;
import com.teltelin.ui.WindowKey;
import com.teltelin.ui.WindowManager2;
import com.teltelin.ui.WindowType;

import java.util.ArrayList;

final class RoomsListHandler implements MessageListener {
  private VideoRoomsManager manager;

  RoomsListHandler(final VideoRoomsManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onMessage(final Message msg) {
    MyRoomsSearchResultsMessage message = (MyRoomsSearchResultsMessage) msg;
    WindowManager2 windowManager = WindowManager2.getInstance();
    for (Object room: manager.roomList) {
      // roomList holds the keys returned by openWindow, which is why its entries can be passed to
      // closeWindow.
      windowManager.closeWindow((WindowKey)room);
    }
    manager.roomList.clear();
    manager.roomsById.clear();
    SelfContact selfContact = Application.getInstance().getSessionHolder().getSelfContact();
    for (VideoRoom room: (ArrayList<VideoRoom>) message.getRooms()){
      room.setAdminNickname(selfContact.getNickname());
      room.setAdminUserId(selfContact.getIdentity());
      manager.roomsById.put(room.getRoomId(), room);
      // The window is keyed by the zero-padded room id under the video-conference service id.
      manager.roomList.add(windowManager.openWindow(WindowType.Room, new UserId(room.getPaddedId(), ServiceId.EFastVideoConf), room.getName()));
    }

    for (Object listener : manager.items) {
      ((RoomListListener)listener).onRoomsReceived(manager.getRooms());
    }
  }
}
