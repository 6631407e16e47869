/*
 * Looks up how many invitation prompts are stored for a phone number. It queries the table by
 * exact phone number and returns the Prompts column, or 0 when there is no row or the read fails.
 */
package com.teltelin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltelin.logging.LogManager;

public final class InvitationPromptsTable extends BaseTable {

    public InvitationPromptsTable(SessionDatabase db) {
        super(db);
    }

    @Override
    protected final String getColumnDefinition() {
        return "PhoneNumber TEXT, Prompts INTEGER ";
    }

    @Override
    public final String getTableName() {
        return "Invitation_Prompts_Table";
    }

    /**
     * The phone number is matched exactly, without NOCASE. When several rows match, the loop keeps
     * the last row's value. The early return of 0 still runs finally, so the cursor is closed and
     * the time is logged.
     */
    public final int getPromptCount(final String phoneNumber) {
        final SQLiteDatabase db = getReadableDatabase();
        final long start = System.currentTimeMillis();
        Cursor cursor = null;
        int prompts = 0;
        try {
            cursor = db.query(getTableName(), null, "PhoneNumber = ? ", new String[]{phoneNumber}, null, null, null);
            if (cursor.getCount() == 0) {
                LogManager.logger.debug("InvitationPromptsTable:getPhoneNumberPrompts No prompts found for " + phoneNumber);
                return 0;
            }
            while (cursor.moveToNext()) {
                prompts = cursor.getInt(cursor.getColumnIndex("Prompts"));
            }
        } catch (final Exception e) {
            // After an exception, the method returns whatever prompts held at that point, which is
            // 0 if no row was read.
            LogManager.logger.error("Error while searching for prompts for a phone number. Phonenumber= " + phoneNumber + " Exception=" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            final long stop = System.currentTimeMillis();
            final long delta = stop - start;
            LogManager.logger.debug("Searching for prompts took " + delta + " ms.");
        }
        return prompts;
    }
}
