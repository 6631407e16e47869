/*
 * Tracks how many people are in one video room and keeps a single row per room in the events
 * table. The participant count is packed into the extra after the playground id and the ;;;@;@;;;
 * separator. Parsing that extra sets both the count and the new flag. The count drives the status
 * text and whether the notification stays, and getSubPriority can pick a knock sound. accept saves
 * the event by updating the room's existing row instead of adding another.
 */
package com.teltelin.event;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.Application;
import com.teltelin.CallManager;
import com.teltelin.data.EntityState;
import com.teltelin.logging.LogManager;
import com.teltelin.media2.CallDirection;
import com.teltelin.media2.VideoRoomCall;
import com.teltelin.playgrounds.R;
import com.teltelin.session.VideoRoom;
import com.teltelin.ui.BaseTeltelinActivity;

public final class VideoRoomStatusEvent extends PlaygroundEvent
{
    /**
     * Only counts 1 to 3 turn on the new flag and persistence; 4 or more reads as full.
     */
    private int participantCount= 0;
    
    /**
     * Set by callers through setKnockPending. Together with the account's new-participant-sound
     * setting, it selects the knock sound.
     */
    private boolean knockPending = false;
    
    public VideoRoomStatusEvent()
    {
        super();
    }
    
    public VideoRoomStatusEvent( VideoRoom session, int participantCount )
    {
        super( session );

        // super(session) already ran setExtra with just the room name. This call appends the
        // count, so 2 gives the room name, the separator and "2".
        setParticipantCount( participantCount );
        setBuddyId( session.getFakeUserId() );
        setPersistent(true);
        setParticipantCount(participantCount);
    }
    
    public final void setParticipantCount( int participantCount )
    {
        // Rebuilding the extra through setExtra keeps the stored string, the count and the new
        // flag in step.
        this.participantCount = participantCount;
        // extra holds the playground id and the participant count
        setExtra( playgroundId + ";;;@;@;;;" + this.participantCount );
    }

    public final int getParticipantCount()
    {
        return participantCount;
    }
    
    
    @Override
    public final void setExtra( String extra )
    {
        super.setExtra( extra );
        String[] modExtra = extra.split(";;;@;@;;;"); 
        // An extra without the separator, such as the bare room name, leaves the count and the new
        // flag as they were.
        if ( modExtra.length > 1 )
        {
            // The part after the separator must be an integer, or NumberFormatException is thrown.
            participantCount = Integer.parseInt( modExtra[1] );
            // For example, a count of 2 marks the event new, while 0 or 4 clears the flag.
            setNew( participantCount > 0 && participantCount < 4 );
        }
    }
    
    @Override
    public final boolean isPersistent()
    {
       final boolean result;
        // In the 1 to 3 range the notification stays only while a call manager exists and no call
        // is active. The result is computed here from the count and call state, whatever
        // setPersistent stored.
        if ( participantCount > 0 && participantCount < 4 ) 
        {
            CallManager manager = Application.getInstance().getCallManager();
        
            result = manager != null && !manager.isInCall();
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    
    @Override
    public final String toString()
    {
        return super.toString() + " # " + participantCount;
    }
    
    @Override
    public final boolean isSilent()
    {
        return true;
    }

    @Override
    public final EventType getType()
    {
        return EventType.VIDEO_ROOM_STATUS;
    }
    
    @Override
    public final int getIconResId()
    {
        return R.drawable.history_playground;
    }
    
    @Override
    public final String getDeepLink()
    {
        return playgroundId;
    }
    
    
    @Override
    public final String getTitle()
    {
        return playgroundId;
    }
    
    @Override
    public final String getContentText()
    {
        return getStatusText();
    }
    
    @Override
    public final String getBigText()
    {
        return getStatusText();
    }
    
    @Override
    public final String getTickerText()
    {
        return getStatusText();
    }
    
    private String getStatusText()
    {
        // 4 or more gives the full text, 1 the single text and 0 the empty text. Any other value,
        // such as 2 or 3, is formatted into the multiple-people text.
        return participantCount >= 4 ? resources.getString( R.string.event_video_room_full_status_text) :
               ( participantCount == 1 ? resources.getString( R.string.event_video_room_single_text) : 
               ( participantCount == 0 ? resources.getString( R.string.event_video_room_empty_status_text) : 
                  String.format(resources.getString( R.string.event_video_room_multiple_text), participantCount ) ) );
    }

    @Override
    public final Intent createIntent()
    {
        VideoRoomCall event = new VideoRoomCall( CallDirection.OUTGOING, getUserInfo() );
        // Dials the room immediately with no activity and returns null instead of an intent, as
        // PlaygroundEvent does.
        event.dial( (BaseTeltelinActivity) null );
        return null;
    }
    
    @Override
    public final int getSubPriority()
    {
        // Returns the raw sound resource id only when a knock is pending and the account enables
        // new-participant sound; 0 means no sound.
        return knockPending && Application.getInstance().getAccountStore().isNewParticipantSound() ? R.raw.nocknock : 0;
    }
    
    public final void setKnockPending( boolean knockPending )
    {
        this.knockPending = knockPending;
    }

    @Override
    public final void accept( EventsTable table )
    {
        SQLiteDatabase db = table.getReadableDatabase();
        // Rows are matched on the user id plus the VIDEO_ROOM_STATUS code (22), so each room keeps
        // one status row. ?1 binds buddyId as text.
        String whereClause = "UserId = ?1 AND EventType = " + EventType.VIDEO_ROOM_STATUS.getCode();
        
        Cursor cursor = null;
        try
        {
            cursor = db.query( table.getTableName(), new String[]{"id"}, whereClause, new String[]{ buddyId.toString() }, null, null, null );
            // If there are duplicate rows, all are deleted and this event is inserted fresh, which
            // leaves one row.
            if ( cursor.getCount() > 1 )
            {
                LogManager.logger.error( "VideoRoomStatusEvent:save Error more than 1 row per user. Deleting all." );
                // Each branch closes the cursor before writing; finally closes it only if it is
                // still open.
                cursor.close();
                
                db.delete( table.getTableName(), whereClause, new String[]{ buddyId.toString() } );
                table.insert( this );
            }
            else if ( cursor.getCount() == 0 )
            {
                cursor.close();
                table.insert( this );
                
                LogManager.logger.debug( "VideoRoomStatusEvent:save inserting new chat event to DB." );
            }
            else
            {
                // With exactly one row, this moves to it, reads its id, and then updates that row
                // with this event's values.
                cursor.moveToNext();
                int chatEventToUpdateId = cursor.getInt( 0 );
                
                cursor.close();
                
                String updateWhere = "id = " + chatEventToUpdateId;
                int count = db.update( table.getTableName(), getValues(), updateWhere, null );
                if ( count != 1 ) 
                {
                    LogManager.logger.error( "VideoRoomStatusEvent:save  Error updaing current row with id (" + chatEventToUpdateId + ")." + count + " rows updated." );
                }
                // The event takes the existing row's id and the Normal state, so this object now
                // refers to that row.
                setId( chatEventToUpdateId );
                setState( EntityState.Normal );
                
                LogManager.logger.debug( "VideoRoomStatusEvent:save Updated event in the DB. " + count );
            }
        }
        catch ( Exception e )
        {
            // Any failure in the query, delete, insert or update is logged here and not rethrown.
            LogManager.logger.error( "VideoRoomStatusEvent:save Error while saving the chat event to the db table." );
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null && !cursor.isClosed() ) cursor.close();
        }
    }


    
}
