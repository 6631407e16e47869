/*
 * Represents an incoming friend request as a notification and a history entry. Its extra string
 * fills the placeholder in the text, ticker and big-text resources and is also returned as the
 * deep link, while buddyId decides what opening the entry does. The notification is silent, has
 * priority 10, and its intent brings up the events list.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.EventsActivity;
import com.teltelin.ui.TeltelinUiFactory;
import com.teltelin.ui.UserProfileActivity;

public final class FriendRequestEvent extends TeltelinEvent
{
    
    
    @Override
    public final void open( BaseTeltelinActivity activity )
    {
        // If the contact manager returns a contact for buddyId, the profile screen opens with the
        // id passed as a string extra. Otherwise a dialog built from buddyId and the extra is
        // shown.
        if ( Application.getInstance().getContextManager().getOrCreateContact( buddyId ) != null )
        {
            Intent intent= new Intent( activity, UserProfileActivity.class );
            intent.putExtra( "buddyUserId", buddyId.toString());
            activity.startActivity( intent );
        }
        else
        {
            activity.showCustomDialog( new TeltelinUiFactory(buddyId, getExtra()).createDialog(activity) );
        }
    }
    
    @Override
    public final boolean isSilent()
    {
        return true;
    }

    @Override
    public final String getContentText()
    {
        // Produces the same formatted text as getBigText, with the extra filling the resource's
        // placeholder.
        return String.format(resources.getString( R.string.notification_friend_request_text ), this.getExtra());
    }

    @Override
    public final int getIconResId()
    {
        return R.drawable.history_new_friend;
    }
    
    @Override
    public final int getStatusIconResId()
    {
        return R.drawable.ic_stat_notify_add;
    }

    @Override
    public final Intent createIntent()
    {
        Intent intent = new Intent( Application.getInstance().getAppContext(), EventsActivity.class );
        // CLEAR_TOP brings an existing EventsActivity forward and closes the activities above it.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        return intent;
    }

    @Override
    public final String getBigText()
    {
        return String.format(resources.getString( R.string.notification_friend_request_text ), getExtra());
    }

    @Override
    public final String getTickerText()
    {
        return String.format(resources.getString( R.string.notification_friend_request_ticker ), getExtra());
    }

    @Override
    public final String getTitle()
    {
        return resources.getString( R.string.notification_friend_request_title );
    }

    @Override
    public final int getPriority()
    {
        // 10 sits between the 1 used for service failures and the 100 used for long logins.
        return 10;
    }
    
    
    @Override
    public final String getDeepLink()
    {
        return getExtra();
    }
    
    @Override
    public final EventType getType()
    {
        return EventType.FRIEND_REQUEST;
    }
}
