/*
 * Reads people, phone numbers and contact methods from the legacy Contacts provider and folds them
 * into GSMContactInfo objects, and separately fetches one person's photo as a Bitmap. LoadContacts
 * makes three passes in a fixed order: the people pass builds a map keyed by person id, then the
 * phone and contact-method passes look up each row's person in that map and attach data to it.
 * Because of that order, phone or method rows whose person was not loaded in the first pass are
 * dropped. Each row is handled in its own try block, so a row that throws is logged and skipped
 * and the load goes on.
 */
package com.ralveTix;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Contacts;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

public class ContactsLoaderSdk3_4
  implements IContactsLoader
{
  /**
   * Maps a provider e-mail type: 1 gives HOME, 2 falls out of the switch to WORK, and every other
   * value gives GENERAL.
   */
  private GSMContactInfo.EmailType toEmailType(int type)
  {
    switch (type)
    {
    default:
      return GSMContactInfo.EmailType.GENERAL;
    case 1:
      return GSMContactInfo.EmailType.HOME;
    case 2:
    }
    return GSMContactInfo.EmailType.WORK;
  }

  /**
   * Maps provider phone types 1 to 6 to their named kinds; 7 falls out of the switch to OTHER, and
   * any other value, including 0, gives CUSTOM.
   */
  private GSMContactInfo.PhoneType toPhoneType(int type)
  {
    switch (type)
    {
    default:
      return GSMContactInfo.PhoneType.CUSTOM;
    case 1:
      return GSMContactInfo.PhoneType.HOME;
    case 2:
      return GSMContactInfo.PhoneType.MOBILE;
    case 3:
      return GSMContactInfo.PhoneType.WORK;
    case 4:
      return GSMContactInfo.PhoneType.FAX_WORK;
    case 5:
      return GSMContactInfo.PhoneType.FAX_HOME;
    case 6:
      return GSMContactInfo.PhoneType.PAGER;
    case 7:
    }
    return GSMContactInfo.PhoneType.OTHER;
  }

  @Override
  public Collection<GSMContactInfo> LoadContacts(ContentResolver resolver)
  {
    long startTime = System.currentTimeMillis();
    HashMap<Integer, GSMContactInfo> contacts = new HashMap<Integer, GSMContactInfo>();
    int peopleCount = 0;
    int phoneCount = 0;
    // columns: 0 = person, 1 = number, 2 = type
    String[] phoneProjection = { "person", "number", "type" };
    // columns: 0 = person, 1 = data, 2 = kind, 3 = type
    String[] methodProjection = { "person", "data", "kind", "type" };
    Cursor peopleCursor = resolver.query(Contacts.People.CONTENT_URI, new String[] { "_id", "display_name" }, null, null, "display_name ASC ");
    while (peopleCursor.moveToNext())
    {
      // Counted before the try, so rows that fail to load still raise the logged total.
      peopleCount++;
      try
      {
        int personId = peopleCursor.getInt(0);
        GSMContactInfo info = new GSMContactInfo(personId, peopleCursor.getString(1));
        contacts.put(Integer.valueOf(personId), info);
      }
      catch (Exception e)
      {
        Log.w("ContactsLoader", "Exception while processing people row: " + e.toString());
      }
    }
    peopleCursor.close();

    Cursor phoneCursor = resolver.query(Contacts.Phones.CONTENT_URI, phoneProjection, null, null, null);
    while (phoneCursor.moveToNext())
    {
      try
      {
        int personId = phoneCursor.getInt(0);
        String number = phoneCursor.getString(1);
        int phoneType = phoneCursor.getInt(2);
        GSMContactInfo info = contacts.get(Integer.valueOf(personId));
        if (info != null)
        {
          info.addPhoneNumber(number, toPhoneType(phoneType));
          phoneCount++;
        }
      }
      catch (Exception e)
      {
        Log.w("ContactsLoader", "Exception while processing phone row: " + e.toString());
      }
    }
    phoneCursor.close();

    Cursor methodCursor = resolver.query(Contacts.ContactMethods.CONTENT_URI, methodProjection, null, null, null);
    int emailCount = 0;
    while (methodCursor.moveToNext())
    {
      try
      {
        GSMContactInfo info = contacts.get(Integer.valueOf(methodCursor.getInt(0)));
        if (info != null)
        {
          int kind = methodCursor.getInt(2);
          // kind 1 is an e-mail address, kind 2 a postal address
          if ((kind == 1) && (!methodCursor.isNull(1)))
          {
            // A null type is passed as 3, which toEmailType sends to its default, GENERAL.
            info.addEmailAddress(methodCursor.getString(1), toEmailType(methodCursor.isNull(3) ? 3 : methodCursor.getInt(3)));
            emailCount++;
            continue;
          }
          if ((kind == 2) && (!methodCursor.isNull(1)))
            info.setAddress(methodCursor.getString(1));
        }
      }
      catch (Exception e)
      {
        Log.w("ContactsLoader", "Exception while processing email row: " + e.toString());
      }
    }
    methodCursor.close();
    Log.v("ContactsLoader", "Loaded " + peopleCount + "(" + phoneCount + " phones & " + emailCount + " emails) GSM contacts data took " + (System.currentTimeMillis() - startTime) + " ms.");
    // HashMap values come back in hash order, so the display_name sort of the people query is not
    // carried into the result.
    return contacts.values();
  }

  @Override
  public Bitmap loadContactImage(ContentResolver resolver, long personId)
  {
    try
    {
      String[] projection = { "person", "data" };
      Cursor cursor = resolver.query(Contacts.Photos.CONTENT_URI, projection, "person = " + personId, null, null);
      byte[] imageData = null;
      // If several photo rows match, each overwrites imageData, so the last row's blob is the one
      // decoded.
      while (cursor.moveToNext())
        imageData = cursor.getBlob(cursor.getColumnIndex("data"));
      cursor.close();
      if (imageData != null)
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }
    catch (Exception e)
    {
      Log.w("ContactsLoader", "Exception while querying for contact image: " + e.toString());
    }
    // Reached when no photo row has data or when the query or decoding throws.
    return null;
  }
}
