/*
 * Stores events in an SQLite table through the BaseTable helpers and reads back the unread ones.
 * The column definition fixes the layout: type code, user id, creation time, an IsNew flag and an
 * Extra text column. loadNewEvents rebuilds each row as the event subclass chosen by its type
 * code, then lets that object read its own columns from the cursor.
 */
package com.teltelin.event;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.data.BaseTable;
import com.teltelin.data.EntityState;
import com.teltelin.data.SessionDatabase;
import com.teltelin.logging.LogManager;

import java.util.ArrayList;

public final class EventsTable extends BaseTable
{
    public EventsTable( SessionDatabase sessionDatabase )
    {
        super( sessionDatabase );
    }

    @Override
    protected final String getColumnDefinition()
    {
        // EventType holds EventType.getCode(), not the ordinal. IsNew is compared with 1 when
        // loading.
        return "EventType INTEGER, UserId TEXT, CreationTime UNSIGNED BIG INT , IsNew TINYINT , Extra TEXT ";
    }

    @Override
    public final String getTableName()
    {
        return "Events_table";
    }

    /**
     * Returns the events with IsNew = 1, newest first, and unknown type codes load as
     * TELTELIN_RUNNING. When no event can be created, null is still added, so callers must allow null
     * entries. On error, the events read so far are returned.
     */
    public final ArrayList loadNewEvents()
    {
        LogManager.logger.debug( "TeltelinEventsTable:loadNewEvents" );
        ArrayList events = new ArrayList();

        SQLiteDatabase db = getReadableDatabase();
        long before = System.currentTimeMillis();

        Cursor cursor = null;
        try
        {
            // Reads all columns of the rows flagged new, newest CreationTime first. There is no
            // limit, so every unread row is read in one pass.
            cursor = db.query( getTableName(), null, "IsNew = 1", null, null, null, "CreationTime DESC" );
            if ( cursor.moveToFirst() )
            {
                do
                {
                    // The stored code picks the subclass through TeltelinEvent.create. The event
                    // then fills its own fields from the current row.
                    TeltelinEvent event = TeltelinEvent.create( EventType.fromCode( cursor.getInt( cursor.getColumnIndex( "EventType" ) ) ) );
                    if ( event != null )
                    {
                        event.loadFromCursor( cursor );
                        // The state is set to Normal only after the row's columns have been loaded
                        // into the event.
                        event.setState( EntityState.Normal );
                    }
                    events.add( event );
                }
                while ( cursor.moveToNext() );
            }
        }
        catch ( Exception e )
        {
            LogManager.logger.error( "TeltelinEventsTable:loadNewEvents Error while loading new notifications from DB." );
            e.printStackTrace();
        }
        finally
        {
            if ( cursor != null )
            {
                cursor.close();
            }
            // Elapsed time is measured in finally, so a slow read is logged even when the query
            // threw. 2000 ms is the warning threshold.
            long period = System.currentTimeMillis() - before;
            if ( period > 2000L )
            {
                LogManager.logger.warn( "loadNewEvents took " + period + " ms." );
            }
        }
        return events;
    }
}
