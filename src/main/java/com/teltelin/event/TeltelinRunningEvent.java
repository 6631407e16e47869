/*
 * Builds the ongoing notification that the app is running. It is persistent and auto-cancel, not
 * silent, and has priority 1. Tapping it restarts from the splash screen with CLEAR_TOP, while
 * opening it from history does nothing.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.SplashActivity;

public final class TeltelinRunningEvent extends TeltelinEvent
{

    @Override
    public final Intent createIntent()
    {
        Intent intent = new Intent( Application.getInstance().getAppContext(), SplashActivity.class );
        // CLEAR_TOP brings an existing SplashActivity forward and closes the activities above it,
        // instead of stacking another one.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        return intent;
    }

    @Override
    public final int getIconResId()
    {
        return R.drawable.online_32;
    }
    
    @Override
    public final int getStatusIconResId()
    {
        return R.drawable.ic_stat_notify_teltelin;
    }

    @Override
    public final int getPriority()
    {
        return 1;
    }

    @Override
    public final EventType getType()
    {
        return EventType.TELTELIN_RUNNING;
    }
    
    @Override
    public final boolean isSilent()
    {
        return false;
    }
    
    @Override 
    public final boolean isPersistent()
    {
        return true;
    }

    @Override
    public final String getContentText()
    {
        // There is no content text; the message comes only from the title, ticker and big text.
        return null;
    }

    @Override
    public final String getBigText()
    {
        return resources.getString( R.string.notification_running_text );
    }

    @Override
    public final String getTickerText()
    {
        return resources.getString( R.string.notification_running_ticker );
    }

    @Override
    public final String getTitle()
    {
        return resources.getString( R.string.notification_running_title );
    }

    @Override
    public final String getDeepLink()
    {
        return null;
    }
    
    
    @Override
    public final void open( BaseTeltelinActivity activity )
    {
    }
    
    @Override
    public final boolean isAutoCancel()
    {
        return true;
    }
    
}
