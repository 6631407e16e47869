/*
 * On a contact update, disables the first participant of the call whose user id matches the
 * updated one.
 */
package com.teltelin.media2;

import com.teltelin.ContactCallback;
import com.teltelin.UserId;
import com.teltelin.logging.LogManager;
import com.teltelin.session.VideoRoomParticipant;

import java.util.HashSet;

final class VideoRoomFriendRequestListener implements ContactCallback
{
    VideoRoomFriendRequestListener(VideoRoomCall videoRoomCall)
    {
        this.videoRoomCall = videoRoomCall;
    }

    private VideoRoomCall videoRoomCall;
    
    @Override
    public void onContactUpdated( UserId userId, boolean success )
    {
        LogManager.logger.debug( "VideoRoomCall.mFriendRequestListener:onFriendRequestAccepted userId=" + userId + ", accepted=" + success );
        
        // The success flag is only logged, so a match is disabled either way; the loop stops at
        // the first match, and no match leaves every participant unchanged.
        for ( VideoRoomParticipant vrp : (HashSet<VideoRoomParticipant>) videoRoomCall.participants )
        {
            if(userId.equals(vrp.getUserId()))
            {
                vrp.disable();
                break;
            }
        }
    }
}
