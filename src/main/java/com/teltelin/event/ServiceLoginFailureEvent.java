/*
 * Builds the notification for a failed login to one service, whose numeric code travels in the
 * extra. setExtra decodes the code into a ServiceId and looks up its ServiceEntry. The text
 * getters retry that lookup when it came back null, and fall back to the word "service" for the
 * name. Opening from history does nothing, while the notification intent depends on which service
 * failed.
 */
package com.teltelin.event;

import android.content.Intent;

import com.teltelin.Application;
import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.teltelin.ui.BaseTeltelinActivity;
import com.teltelin.ui.TeltelinOutInfoActivity;
import com.teltelin.ui.ServicesActivity;

public final class ServiceLoginFailureEvent extends TeltelinEvent
{
    /**
     * Decoded from the extra; null until setExtra runs.
     */
    private ServiceId service;
    /**
     * Can stay null when the media manager has no entry. getContentText and getBigText retry the
     * lookup.
     */
    private ServiceEntry serviceInfo;

    public final ServiceId getService()
    {
        return this.service;
    }

    @Override
    public final void setExtra( String extra )
    {
        super.setExtra( extra );
        // The extra must parse as a byte (-128 to 127), or NumberFormatException is thrown after
        // the base value is already stored. For example, "3" gives ServiceId.fromCode(3).
        this.service = ServiceId.fromCode( Byte.parseByte(extra) );
        this.serviceInfo = Application.getInstance().getMediaManager().getService( this.service );
        LogManager.logger.debug( "ServiceLoginFailureEvent:setExtra mService=" + this.service + " extra=" + extra );
    }

    @Override
    public final EventType getType()
    {
        return EventType.FAILED_TO_LOGIN_TO_SERVICE;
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
        // Retries the lookup so that an entry available only after setExtra ran still supplies the
        // name.
        if ( this.serviceInfo == null )
        {
            this.serviceInfo = Application.getInstance().getMediaManager().getService( this.service );
        }
        // The resource's placeholder gets the service name, or the literal "service" when no entry
        // exists.
        String retStr = this.serviceInfo == null ? String.format( resources.getString( R.string.notification_service_login_failure_text ) , "service") : String.format( resources.getString( R.string.notification_service_login_failure_text ) , this.serviceInfo.getName());
        return retStr;
    }

    @Override
    public final int getIconResId()
    {
        return R.drawable.ic_stat_notify_teltelin;
    }

    @Override
    public final int getStatusIconResId()
    {
        return R.drawable.ic_stat_notify_teltelin;
    }

    /**
     * A teltelinOut failure opens its info screen and all others open the services list. CLEAR_TOP
     * closes activities above an existing instance of the target.
     */
    @Override
    public final Intent createIntent()
    {
        Intent intent = null;
        // A null service, meaning setExtra never ran, takes the services-list branch.
        if ( ( this.service != null ) && ( this.service.equals( ServiceId.EfringOut ) ) )
        {
            intent = new Intent( Application.getInstance().getAppContext(), TeltelinOutInfoActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        }
        else
        {
            intent = new Intent( Application.getInstance().getAppContext(), ServicesActivity.class );
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        }
        return intent;
    }

    @Override
    public final String getBigText()
    {
        if ( this.serviceInfo == null )
        {
            this.serviceInfo = Application.getInstance().getMediaManager().getService( this.service );
        }
        String retStr = this.serviceInfo == null ? String.format( resources.getString( R.string.notification_service_login_failure_text ) , "service") : String.format( resources.getString( R.string.notification_service_login_failure_text ) , this.serviceInfo.getName());

        return retStr;
    }

    @Override
    public final String getTickerText()
    {
        return resources.getString( R.string.notification_service_login_failure_ticker );
    }

    @Override
    public final String getTitle()
    {
        return resources.getString( R.string.notification_service_login_failure_title );
    }

    @Override
    public final int getPriority()
    {
        // 1 is the lowest priority used by these event types; the running notification uses it
        // too.
        return 1;
    }
   
    @Override
    public final String getDeepLink()
    {
        return null;
    }
    
    
}
