/*
 * Handles participant-list updates for video rooms. For each room in the message that the manager
 * already knows, it stores the new participant list and creates or updates that room's status
 * event. It then posts an add task or an update task to the application's background handler.
 */
package com.teltelin.session;

import com.teltelin.Application;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.VroomParticipantsMessage;
import com.teltelin.event.VideoRoomStatusEvent;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.TaskRunnable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

final class ParticipantsMessageHandler implements MessageListener {

  private VideoRoomsManager manager;

  ParticipantsMessageHandler(final VideoRoomsManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onMessage(final Message msg) {
    VroomParticipantsMessage message = (VroomParticipantsMessage) msg;
    Map positions = message.getParticipantsByRoom();
    for (Object o : positions.entrySet()) {
      Map.Entry entry = (Map.Entry) o;

      BigInteger roomId = (BigInteger) entry.getKey();
      VideoRoom room = (VideoRoom) manager.roomsById.get(roomId);
      // Rooms not loaded by the rooms list handler are skipped, so their participants are not
      // stored and no event is made for them.
      if (room == null) {
        continue;
      }
      ArrayList participants = (ArrayList) entry.getValue();
      manager.participantsByRoom.put(roomId, participants);

      VideoRoomStatusEvent event = (VideoRoomStatusEvent) manager.eventsByRoom.get(roomId);
      TaskRunnable task = null;
      int size = participants.size();
      LogManager.logger.debug("VideoRoomsManager.ParticipantsMessageDestination " + room.getName() + " " + size);
      if (event == null) {
        // A room with no earlier event gets one only when someone is present. An empty room
        // creates nothing.
        if (size > 0) {
          event = new VideoRoomStatusEvent(room, size);
          event.setKnockPending(true);

          manager.eventsByRoom.put(roomId, event);
          LogManager.logger.debug("VideoRoomsManager.ParticipantsMessageDestination  creating event " + event);

          task = new AddEventTask(this, event);
        }
      } else {
        int oldCount = event.getParticipantCount();
        event.setParticipantCount(size);
        // A task is posted only when the count changed. A knock is flagged, and the creation time
        // refreshed, only when the count rose and is still under 4. For example, 1 to 2 flags a
        // knock, while 3 to 4 or 2 to 1 clears it.
        if (oldCount != event.getParticipantCount()) {
          if (oldCount < size && size < 4) {
            event.setCreationTime(new Date());
            event.setKnockPending(true);
          } else {
            event.setKnockPending(false);
          }
          LogManager.logger.debug("VideoRoomsManager.ParticipantsMessageDestination  Updating event " + event);
          task = new UpdateEventTask(this, event);
        }
      }
      if (task != null) {
        Application.getInstance().getBackgroundHandler().post(task);
      }
    }
  }
}
