/*
 * Callback telling a listener that data is ready for a VideoRoomParticipant.
 */
package com.teltelin.media2;

import com.teltelin.session.VideoRoomParticipant;

public interface DataListener
{
	public void onDataReady(VideoRoomParticipant participant);
}
