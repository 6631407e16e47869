/*
 * Looks up the replacement phone number stored under an original number, returning the input
 * unchanged when no entry is found.
 */
package com.teltelin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.logging.LogManager;

/**
 * This table maps original phone numbers to new ones. Entries from this table
 * are used for look up when original -> new.
 */
public final class PhonesTable extends BaseTable {

    public PhonesTable(SessionDatabase conversationsDB) {
        super(conversationsDB);
    }

    public final String getTableName() {
        return "Phones_Table";
    }

    protected final String getColumnDefinition() {
        return "OriginalPhone TEXT, NewPhone TEXT ";
    }

    public final String findNewPhone(String toSearch) {
        final SQLiteDatabase db = getReadableDatabase();

        long beforeSearch = System.currentTimeMillis();

        Cursor result = null;
        String number = toSearch;
        try {
            // The table name is written out here rather than taken from getTableName, so both must
            // stay equal.
            result = db.query("Phones_Table", null, "OriginalPhone = ? ", new String[] {
                toSearch
            }, null, null, null);
            if (result.getCount() != 0) {
                // When several rows share one original number, the last row read wins.
                while (result.moveToNext()) {
                    number = result.getString(result.getColumnIndex("NewPhone"));
                }
            }
        } 
        catch (Exception e) {
        	// After a failed query the original number is returned, and the cursor is closed in
        	// finally either way.
        	LogManager.logger.error("Error while searching for a phone number from DB. Original # = " + toSearch+ " Exception=" + e.toString());
        	e.printStackTrace();
        }
        finally {
            if (result != null) {
                result.close();
            }
            long afterSearch = System.currentTimeMillis();
            LogManager.logger.verbose("Searching for a phone number took " + (afterSearch - beforeSearch) + " ms.");
        }

        return number;
    }
}
