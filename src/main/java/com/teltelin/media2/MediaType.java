/*
 * Media kinds: audio, video, group video call and video room call.
 */
package com.teltelin.media2;

public enum MediaType
{ 
	AUDIO, VIDEO, GROUP_VIDEO_CALL , VIDEO_ROOM_CALL
}
