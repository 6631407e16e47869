/*
 * Represents an incoming video call. It fixes the media type to VIDEO and supplies its own icon
 * and type, which the conference subclass overrides.
 */
package com.teltelin.event;

import com.teltelin.media2.MediaType;
import com.teltelin.playgrounds.R;

public class IncomingVideoCallEvent extends CallEvent
{

    @Override
    protected final MediaType getMediaType()
    {
        return MediaType.VIDEO;
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.history_incoming_video;
    }

    @Override
    public EventType getType()
    {
        return EventType.INCOMING_VIDEO_CALL;
    }
}
