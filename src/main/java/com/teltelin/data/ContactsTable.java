/*
 * Restores a ContactInfo from its cached row. The row is matched by service and case-insensitive
 * user id, and its fields are copied into the contact. The profile images are rebuilt from raw
 * pixel blobs. loadContact handles the query, the batching and the error handling, and fillContact
 * converts one cursor row into contact updates.
 */
package com.teltelin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.teltelin.ContactInfo;
import com.teltelin.logging.LogManager;

import java.nio.ByteBuffer;

public class ContactsTable extends BaseTable {
    public ContactsTable(SessionDatabase db) {
        super(db);
    }

    @Override
    protected String getColumnDefinition() {
        return "Service INTEGER, UserId TEXT, Nickname TEXT, Mood TEXT, Country TEXT, LImage BLOB, SImage BLOB, LImageFormat TEXT, SImageFormat TEXT, Version INTEGER, PhoneNumber TEXT ";
    }

    @Override
    public String getTableName() {
        return "Contacts_Table";
    }

    /**
     * contactFound becomes true as soon as a row exists, so it stays true even if filling that row
     * throws afterwards. When several rows match, each one is applied in its own batch and the
     * last row wins.
     */
    public final boolean loadContact(ContactInfo contact) {
        boolean contactFound = false;
        SQLiteDatabase db = getReadableDatabase();
        long start = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), null, "Service = ? AND UserId = ? COLLATE NOCASE", new String[] {
                    String.valueOf(contact.getIdentity().getServiceId().toByte()), contact.getIdentity().getName()
            }, null, null, null);
            if (cursor.moveToFirst()) {
                contactFound = true;
                do {
                    contact.beginBatch();
                    fillContact(contact, cursor);
                    contact.setState(EntityState.Normal);
                    contact.endBatch();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogManager.logger.error("Error while reading contact from DB = " + contact.toString() + " Exception=" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            long stop = System.currentTimeMillis();
            long delta = stop - start;
            // Only loads slower than 2000 ms are logged.
            if (delta > 2000) {
                LogManager.logger.warn("loadContactFromCache took " + delta + " ms.");
            }
        }
        return contactFound;
    }

    /**
     * Exceptions from the cursor or from bitmap creation are not caught here; they reach
     * loadContact's catch.
     */
    protected void fillContact(ContactInfo contact, Cursor cursor) {
        Bitmap larger = null;
        Bitmap smaller = null;
        int mi = cursor.getColumnIndex("Mood");
        // The cached mood is applied only while the contact has no name.
        if (contact.getName() == null) {
            contact.setMood(cursor.getString(mi));
        }
        int versionIdx = cursor.getColumnIndex("Version");
        int version = cursor.getInt(versionIdx);
        int countryIdx = cursor.getColumnIndex("Country");
        String country = cursor.getString(countryIdx);
        int imageIdx = cursor.getColumnIndex("LImage");
        byte[] imageData = cursor.getBlob(imageIdx);
        // images are stored as raw pixel buffers of a fixed size
        if (imageData != null && imageData.length > 0) {
            // With the default RGB_565 at 2 bytes per pixel, an 80x80 image needs 12800 bytes.
            // copyPixelsFromBuffer throws if the blob is shorter than the bitmap.
            Bitmap.Config config = Bitmap.Config.RGB_565;

            int formatIdx = cursor.getColumnIndex("LImageFormat");
            String format = cursor.getString(formatIdx);
            if (format != null && format.length() > 0) {
                // The stored text must be an exact Bitmap.Config constant name, or valueOf throws
                // IllegalArgumentException.
                config = Bitmap.Config.valueOf(format);
            }
            larger = Bitmap.createBitmap(80, 80, config);
            if (larger != null) {
                larger.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
            } else {
                LogManager.logger.error("Error while loading largeg image from DB.(Decoding failed)");
            }
        }
        imageIdx = cursor.getColumnIndex("SImage");
        imageData = cursor.getBlob(imageIdx);
        if (imageData != null && imageData.length > 0) {
            Bitmap.Config config = Bitmap.Config.RGB_565;

            int formatIdx = cursor.getColumnIndex("SImageFormat");
            String format = cursor.getString(formatIdx);
            if (format != null && format.length() > 0) {
                config = Bitmap.Config.valueOf(format);
            }
            // The small image is 50x50, so RGB_565 needs 5000 bytes.
            smaller = Bitmap.createBitmap(50, 50, config);
            if (smaller != null) {
                smaller.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
            } else {
                LogManager.logger.error("Error while loading small image from DB.(Decoding failed)");
            }
        }
        // With both images, both are passed. Otherwise a single bitmap is passed, and when neither
        // blob exists, larger is still null.
        if (smaller != null && larger != null) {
            contact.updateProfileImages(larger, smaller, country, version);
        } else if (smaller != null) {
            contact.updateFromBitmap(smaller, country, version);
        } else {
            contact.updateFromBitmap(larger, country, version);
        }
        contact.setId(cursor.getLong(cursor.getColumnIndex("id")));
    }
}
