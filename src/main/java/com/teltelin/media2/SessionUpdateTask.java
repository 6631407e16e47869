/*
 * Sends a room invite for the call's room to the conversation held as the task payload.
 */
package com.teltelin.media2;

import com.teltelin.Conversation;
import com.teltelin.VidConHelper;
import com.teltelin.storage.TaskRunnable;

final class SessionUpdateTask extends TaskRunnable
{
    SessionUpdateTask( VideoRoomCall videoRoomCall, Conversation conversation)
    {
        super( conversation );
        this.videoRoomCall = videoRoomCall;
    }

    private VideoRoomCall videoRoomCall;
    
    @Override
    public void run()
    {
        // Room id and name are read when the task runs, not when it is created.
        VidConHelper.sendRoomInvite( (Conversation) payload, videoRoomCall.getRoom().getPaddedId(), videoRoomCall.getRoom().getName() );
    }
}
