/*
 * Base class for video-room (playground) events. The room-based constructor uses the room's fake
 * user id as the buddy id and stores the room name as the extra. setExtra takes the segment before
 * the ;;;@;@;;; separator back as playgroundId. Opening the event dials an outgoing room call
 * rebuilt from the buddy id and the playground id.
 */
package com.teltelin.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.ui.BaseTeltelinActivity;

import java.math.BigInteger;

public abstract class PlaygroundEvent extends TeltelinEvent
{
    protected String playgroundId;
    
    public PlaygroundEvent()
    {
        
    }
    
    public PlaygroundEvent( VideoRoom session )
    {
        playgroundId = session.getName();
        
        // setExtra is virtual, so a subclass override also runs here, before the subclass's own
        // field initializers.
        setBuddyId( session.getFakeUserId() );
        setPersistent( true );
        setExtra(playgroundId);
    }
    
    
    @Override
    public void setExtra( String extra )
    {
        super.setExtra( extra );
        // the playground id is the first part of the extra
        String[] modExtra = extra.split(";;;@;@;;;"); 
        // Without the separator the whole extra becomes the id. For example, "lobby" gives
        // "lobby", and "lobby;;;@;@;;;2" also gives "lobby".
        playgroundId = modExtra[0];
    }
    
    @Override
    public final Drawable getIcon()
    {
        return resources.getDrawable( R.drawable.playground_20);
    }
    
    @Override
    public int getStatusIconResId()
    {
        return R.drawable.ic_stat_notify_playground;
    }

    
    @Override
    public Intent createIntent()
    {
        VideoRoomCall event = new VideoRoomCall( CallDirection.OUTGOING, getUserInfo() );
        // Dials at once with no activity and returns null rather than an intent.
        event.dial( (BaseTeltelinActivity) null );
        return null;
    }
    
    @Override
    public final void open( BaseTeltelinActivity activity )
    {
        VideoRoomCall event = new VideoRoomCall( CallDirection.OUTGOING, getUserInfo() );
        event.dial( activity );
    }
    
    protected VideoRoom getUserInfo()
    {
        // The buddy id's name must be a decimal number, or the BigInteger constructor throws
        // NumberFormatException.
        return new VideoRoom( new BigInteger( getBuddyId().getName() ), playgroundId );
    }
    
    @Override
    public final int getPriority()
    {
        return 10;
    }
    
}
