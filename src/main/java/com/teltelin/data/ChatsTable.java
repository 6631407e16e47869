/*
 * Reads up to maxMessages stored chat lines for one conversation and adds them, oldest first, to a
 * ChatEntryAdapter as SessionEntry objects. BaseTable supplies the database access through the
 * table name and column definition given here.
 */
package com.teltelin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.Application;
import com.teltelin.ChatEntryAdapter;
import com.teltelin.Conversation;
import com.teltelin.ServiceEntry;
import com.teltelin.SessionEntry;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.CacheRecord;

import java.util.Date;

public final class ChatsTable extends BaseTable {

    private final int maxAgeMillis = 604800000;
    /**
     * Used twice: as the LIMIT of the query and as the cap in the read loop.
     */
    private final int maxMessages = 50;


    public ChatsTable(SessionDatabase db) {
        super(db);
    }

    @Override
    protected final String getColumnDefinition() {
        return "UserServiceId INTEGER, UserId TEXT, Content TEXT, Date UNSIGNED BIG INT , IsIncoming INTEGER ";
    }

    @Override
    public final String getTableName() {
        return "Chats_Table";
    }

    /**
     * The query matches the service byte exactly and the user name case-insensitively, sorts by
     * Date newest first and keeps the first 50 rows. moveToLast therefore starts at the oldest of
     * those 50, and moveToPrevious walks toward the newest. Any exception is logged and swallowed,
     * so the adapter may hold only the rows added before the failure. The cursor is always closed.
     */
    public final void loadChats(final Conversation conversation, final ChatEntryAdapter chatEntryAdapter) {
        final SQLiteDatabase db = getReadableDatabase();
        final long start = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, "UserServiceId = ? AND UserId = ? COLLATE NOCASE", new String[]{
                    String.valueOf(conversation.getIdentity().getServiceId().toByte()), conversation.getIdentity().getName()
            }, null, null, "Date DESC", String.valueOf(this.maxMessages));
            if (cursor.moveToLast()) {
                // Looked up once per load and shared by every entry created below.
                final ServiceEntry serviceEntry = Application.getInstance().getMediaManager().getService(conversation.getIdentity().getServiceId());
                int count = 1;
                // loads at most maxMessages entries
                while (true) {
                    SessionEntry entry = null;
                    final CacheRecord cacheRecord = new CacheRecord();
                    final String text = cursor.getString(cursor.getColumnIndex("Content"));
                    final Date date = new Date(cursor.getLong(cursor.getColumnIndex("Date")));
                    final boolean isIncoming = cursor.getInt(cursor.getColumnIndex("IsIncoming")) == 1;
                    // The message text goes into the record's name field, and the conversation
                    // identity goes into its payload.
                    cacheRecord.name = text;
                    cacheRecord.timestamp = date;
                    cacheRecord.payload = conversation.getIdentity();
                    entry = new SessionEntry(conversation, serviceEntry, cacheRecord);
                    // Stored outgoing rows are marked ready and incoming rows are not.
                    entry.setReady(!isIncoming);
                    chatEntryAdapter.add(entry);
                    // The cursor moves before the limit check, so the loop ends on the first row
                    // without reading past it.
                    if (!cursor.moveToPrevious()) {
                        break;
                    }
                    // count is the number of entries already added: after the 50th the loop stops
                    // even if rows remain. The query returns the newest rows, which are read here
                    // oldest first.
                    if (count++ >= this.maxMessages) {
                        break;
                    }
                }
            } else {
                LogManager.logger.debug("ChatsTable:loadChatsForBuddy no chats in chats for " + conversation.getIdentity().toString());
            }
        } catch (final Exception e) {
            LogManager.logger.error("ChatsTable:loadChatsForBuddy error while reading chats from the DB UserId=" + conversation.getIdentity().toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            final long stop = System.currentTimeMillis();
            final long delta = stop - start;
            LogManager.logger.debug("ChatsTable:loadChatsForBuddy loading time " + delta + " ms.");
        }
    }
}
