/*
 * Builds a persistent notification for a login that is taking too long, at priority 100. Tapping
 * it opens the login screen, while opening it from history does nothing.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.UserLoginActivity;

public final class LongLoginEvent extends TeltelinEvent
{
    public LongLoginEvent()
    {
        // The event is created already marked as not new.
        isNew = false;
    }
    
    @Override
    public final void open( BaseTeltelinActivity activity )
    {
    }
    
    @Override
    public final boolean isSilent()
    {
        return false;
    }

    @Override
    public final String getContentText()
    {
        // There is no content text and no icon (0). Only the title, ticker and big text carry the
        // message, and the last two use the same string.
        return null;
    }

    @Override
    public final int getIconResId()
    {
        return 0;
    }
    
    @Override
    public final int getStatusIconResId()
    {
        return R.drawable.ic_stat_notify_teltelin;
    }

    @Override
    public final Intent createIntent()
    {
        // This intent carries no flags, unlike the CLEAR_TOP intents of the other events.
        return new Intent( Application.getInstance().getAppContext(), UserLoginActivity.class );
    }

    @Override
    public final String getBigText()
    {
        return resources.getString( R.string.Login_taking_too_long_abbreviated );
    }

    @Override
    public final String getTickerText()
    {
        return resources.getString( R.string.Login_taking_too_long_abbreviated );
    }

    @Override
    public final String getTitle()
    {
        return resources.getString( R.string.notification_login_is_too_long_title );
    }

    @Override
    public final int getPriority()
    {
        // 100 is the largest priority among these event types; friend requests use 10, and the
        // running and service-failure events use 1.
        return 100;
    }

    @Override
    public final boolean isPersistent()
    {
        return true;
    }
    
    @Override
    public final String getDeepLink()
    {
        return null;
    }

    @Override
    public final EventType getType()
    {
        return EventType.LONG_LOGIN_TO_TELTELIN;
    }
}
