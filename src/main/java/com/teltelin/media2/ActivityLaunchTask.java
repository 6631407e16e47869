package com.teltelin.media2;

import com.teltelin.Application;
import com.teltelin.session.VideoRoom;
import com.teltelin.storage.TaskRunnable;

/**
 * Reads, on the application event bus, the room's events that RoomCallEventFilter matches. The room is kept only as the
 * task payload.
 */
final class ActivityLaunchTask extends TaskRunnable
{
    ActivityLaunchTask( VideoRoomCall videoRoomCall, VideoRoom room )
    {
        super( room );
        this.videoRoomCall = videoRoomCall;
    }

    private VideoRoomCall videoRoomCall;
    
    @Override
    public void run()
    {
        Application.getInstance().getEventBus().readEvents( new RoomCallEventFilter( this ) ); 
    }
}
