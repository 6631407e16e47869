/*
 * Loads contacts through the ContactsContract provider into GSMContactInfo objects and opens a
 * contact's photo as a Bitmap. LoadContacts runs two passes: the first reads id, display name and
 * lookup key into a map keyed by contact id, and the second reads phone, e-mail, postal-address
 * and structured-name rows from the Data table and attaches each to its contact from that map.
 * Data rows whose contact is not in the map are ignored, so the contact pass has to finish first.
 * A row that throws is logged and skipped.
 */
package com.ralveTix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ContactsLoaderSdk5
  implements IContactsLoader
{
  /**
   * 1 gives HOME and 2 gives WORK; 3 and any other value give GENERAL.
   */
  private GSMContactInfo.EmailType toEmailType(int type)
  {
    switch (type)
    {
    case 3:
    default:
      return GSMContactInfo.EmailType.GENERAL;
    case 1:
      return GSMContactInfo.EmailType.HOME;
    case 2:
    }
    return GSMContactInfo.EmailType.WORK;
  }

  /**
   * Maps provider phone types: 1 to 7, 9, 10 and 17 go to named kinds, 18 falls out of the switch
   * to WORK_PAGER, and 8, 11 to 16 and any other value give CUSTOM.
   */
  private GSMContactInfo.PhoneType toPhoneType(int type)
  {
    switch (type)
    {
    case 8:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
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
      return GSMContactInfo.PhoneType.OTHER;
    case 9:
      return GSMContactInfo.PhoneType.CAR;
    case 10:
      return GSMContactInfo.PhoneType.COMPANY_MAIN;
    case 17:
      return GSMContactInfo.PhoneType.WORK_MOBILE;
    case 18:
    }
    return GSMContactInfo.PhoneType.WORK_PAGER;
  }

  @Override
  public Collection<GSMContactInfo> LoadContacts(ContentResolver resolver)
  {
    long startTime = System.currentTimeMillis();
    int contactCount = 0;
    HashMap<Long, GSMContactInfo> contacts = new HashMap<Long, GSMContactInfo>();
    String[] contactProjection = new String[3];
    contactProjection[0] = "_id";
    contactProjection[1] = "display_name";
    contactProjection[2] = "lookup";
    Cursor contactCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, contactProjection, null, null, null);
    int idColumn = contactCursor.getColumnIndex("_id");
    int displayNameColumn = contactCursor.getColumnIndex("display_name");
    int lookupColumn = contactCursor.getColumnIndex("lookup");
    while (contactCursor.moveToNext())
    {
      try
      {
        long contactId = contactCursor.getLong(idColumn);
        String displayName = contactCursor.getString(displayNameColumn);
        GSMContactInfo info = new GSMContactInfo(contactId, displayName);
        info.setLookupKey(contactCursor.getString(lookupColumn));
        contacts.put(Long.valueOf(contactId), info);
        // Incremented only after the put succeeds, so rows that threw are not counted.
        contactCount++;
      }
      catch (Exception e)
      {
        Log.w("ContactsLoader", "Exception while loading contact:" + e.toString());
      }
    }
    contactCursor.close();
    // The add-if-absent steps below leave the projection as contact_id, mimetype, data1, data2,
    // data3, data7, data4, data10, eight columns with no duplicates.
    ArrayList<String> columns = new ArrayList<String>();
    columns.add("contact_id");
    columns.add("mimetype");
    columns.add("data1");
    columns.add("data2");
    if (!columns.contains("data1"))
      columns.add("data1");
    if (!columns.contains("data2"))
      columns.add("data2");
    if (!columns.contains("data2"))
      columns.add("data2");
    if (!columns.contains("data3"))
      columns.add("data3");
    if (!columns.contains("data7"))
      columns.add("data7");
    if (!columns.contains("data4"))
      columns.add("data4");
    if (!columns.contains("data10"))
      columns.add("data10");
    String[] dataProjection = new String[columns.size()];
    for (int index = 0; index < columns.size(); index++)
      dataProjection[index] = columns.get(index);
    // The selection limits rows to the four MIME types handled below, which is why the loop can
    // treat any row that is not phone, e-mail or postal as a name row.
    Cursor dataCursor = resolver.query(ContactsContract.Data.CONTENT_URI, dataProjection, "mimetype='vnd.android.cursor.item/phone_v2' OR mimetype='vnd.android.cursor.item/email_v2' OR mimetype='vnd.android.cursor.item/postal-address_v2' OR mimetype='vnd.android.cursor.item/name'", null, null);
    int emailCount;
    int phoneCount;
    if (dataCursor != null)
    {
      int mimeTypeColumn = dataCursor.getColumnIndex("mimetype");
      int contactIdColumn = dataCursor.getColumnIndex("contact_id");
      // Phone and e-mail rows both keep their value in data1 and their type in data2, so these
      // pairs resolve to the same columns; the first name also reads data2, but only on name rows.
      int phoneNumberColumn = dataCursor.getColumnIndex("data1");
      int phoneTypeColumn = dataCursor.getColumnIndex("data2");
      int emailAddressColumn = dataCursor.getColumnIndex("data1");
      int emailTypeColumn = dataCursor.getColumnIndex("data2");
      int firstNameColumn = dataCursor.getColumnIndex("data2");
      int lastNameColumn = dataCursor.getColumnIndex("data3");
      int cityColumn = dataCursor.getColumnIndex("data7");
      int streetColumn = dataCursor.getColumnIndex("data4");
      int countryColumn = dataCursor.getColumnIndex("data10");
      phoneCount = 0;
      emailCount = 0;
      while (dataCursor.moveToNext())
      {
        try
        {
          GSMContactInfo info = contacts.get(Long.valueOf(dataCursor.getLong(contactIdColumn)));
          if (info != null)
          {
            String mimeType = dataCursor.getString(mimeTypeColumn);
            if (mimeType.equals("vnd.android.cursor.item/phone_v2"))
            {
              info.addPhoneNumber(dataCursor.getString(phoneNumberColumn), toPhoneType(dataCursor.getInt(phoneTypeColumn)));
              phoneCount++;
              continue;
            }
            if (mimeType.equals("vnd.android.cursor.item/email_v2"))
            {
              info.addEmailAddress(dataCursor.getString(emailAddressColumn), toEmailType(dataCursor.getInt(emailTypeColumn)));
              emailCount++;
              continue;
            }
            if (mimeType.equals("vnd.android.cursor.item/postal-address_v2"))
            {
              // Street and city each add a trailing space; for street "1 Main St", no city and
              // country "France" this gives "1 Main St France". With country null the result ends
              // in a space, and a row with all three null still sets an empty string.
              String address = "";
              if (!dataCursor.isNull(streetColumn))
                address = dataCursor.getString(streetColumn) + " ";
              if (!dataCursor.isNull(cityColumn))
                address = address + dataCursor.getString(cityColumn) + " ";
              if (!dataCursor.isNull(countryColumn))
                address = address + dataCursor.getString(countryColumn);
              info.setAddress(address);
              continue;
            }
            // remaining rows are structured names
            if (!dataCursor.isNull(firstNameColumn))
              info.setFirstName(dataCursor.getString(firstNameColumn));
            // First and last names are set independently, so a name row with only a family name
            // leaves the first name untouched.
            if (!dataCursor.isNull(lastNameColumn))
              info.setLastName(dataCursor.getString(lastNameColumn));
          }
        }
        catch (Exception e)
        {
          Log.w("ContactsLoader", "Exception while processing data row: " + e.toString());
        }
      }
      dataCursor.close();
    }
    else
    {
      // Both counts are assigned on this path too so the log line below can use them.
      emailCount = 0;
      phoneCount = 0;
    }
    Log.v("ContactsLoader", "Loaded " + contactCount + "(" + phoneCount + " phones & " + emailCount + " emails) GSM contacts data took " + (System.currentTimeMillis() - startTime) + " ms.");
    // Values come back in HashMap order, not the provider's row order.
    return contacts.values();
  }

  @Override
  public Bitmap loadContactImage(ContentResolver resolver, long contactId)
  {
    Bitmap bitmap = null;
    // openContactPhotoInputStream gives null when the contact has no photo, and then null is
    // returned without decoding.
    InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
    if (stream != null)
    {
      try
      {
        bitmap = BitmapFactory.decodeStream(stream);
      }
      catch (Exception e)
      {
        Log.d("ContactsLoader", "ContactsLoaderSdk5:loadContactImage Error while decoding contact image");
        e.printStackTrace();
      }
      // Closing happens after decoding whether or not decoding threw; a failed close is only
      // printed, and the bitmap, possibly null, is still returned.
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
}
