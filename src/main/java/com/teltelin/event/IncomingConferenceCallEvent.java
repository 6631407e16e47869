/*
 * Represents an incoming conference call. It reuses the incoming-video-call behaviour but reports
 * its own type and icon, and opening it starts a call.
 */
package com.teltelin.event;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;

public final class IncomingConferenceCallEvent extends IncomingVideoCallEvent
{
    
    @Override
    public final EventType getType()
    {
        return EventType.INCOMING_CONFERENCE_CALL;
    }
    
    @Override
    public final int getIconResId()
    {
        return R.drawable.history_incoming_group;
    }
    
    
    @Override
    public final void open( BaseTeltelinActivity activity )
    {
        super.startCall( activity );
    }
    
    @Override
    public final String getDeepLink()
    {
        // Looks the contact up once and caches it in buddy.
        if ( buddy == null ) buddy = Application.getInstance().getContextManager().getContact( buddyId );
        // With no contact or no profile, the deep link falls back to buddyId's name instead of the
        // nickname.
        return ( buddy == null || buddy.getProfile() == null ) ? buddyId.getName() : buddy.getNickname();
    }
}
