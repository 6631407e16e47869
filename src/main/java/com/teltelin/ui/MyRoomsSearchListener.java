/*
 * Receives room search results after a create-room request and picks the room whose name equals
 * the activity's roomName, preferring the newest by creation time. It then unregisters the
 * activity's room listener so later results are ignored, and passes the chosen room, or null when
 * none matched, to a CreateRoomTask run on the UI thread. The message must be a
 * MyRoomsSearchResultsMessage or the cast throws.
 */
package com.teltelin.ui;

import com.teltelin.Application;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.MyRoomsSearchResultsMessage;
import com.teltelin.session.VideoRoom;

import java.util.ArrayList;

final
class MyRoomsSearchListener implements MessageListener {

    final CreateNewRoomActivity activity;


    MyRoomsSearchListener(CreateNewRoomActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onMessage(final Message msg) {
        VideoRoom theRoom = null;

        // Pick the most recently created room with the requested name
        for (VideoRoom roo : (ArrayList<VideoRoom>) ((MyRoomsSearchResultsMessage) msg).getRooms()) {

            if (roo.getName().equals(activity.roomName)) {
                // A compareTo result below 0 means the kept room is older, so the newer one
                // replaces it; for times 10:00 then 10:05 the 10:05 room wins, and on equal times
                // the first one seen stays.
                if (theRoom==null|| (theRoom.getCreationTime().compareTo(roo.getCreationTime()) < 0)) {

                    theRoom = roo;
                }
            }

        }


        Application.getInstance().getConnectionManager().getEventBus().
                removeDestination(
                    MessageType.MY_ROOMS_SEARCH_RESULTS,
                    this.activity.roomListener
                );

        this.activity.runOnUiThread(new CreateRoomTask(this, theRoom));
    }

}
