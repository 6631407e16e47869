/*
 * Stores the user's own contact. It adds short version, email and address-book search columns to
 * the contact columns and reads them into a SelfContact.
 */
package com.teltelin.data;

import android.database.Cursor;

import com.teltelin.ContactInfo;
import com.teltelin.SelfContact;

/**
 * SelfTable 
 */
public final class SelfTable extends ContactsTable {

	public SelfTable(SessionDatabase conversationsDB) {
		super(conversationsDB);
	}

	public final String getTableName()
	{
		return "SelfTable";
	}
	
	protected final String getColumnDefinition()
	{
		return super.getColumnDefinition() +" , ShortVersion INTEGER, EmailAddress TEXT, SearchAddressBook INTEGER ";
	}

    protected final void fillContact(ContactInfo contact, Cursor c)
    {
    	super.fillContact(contact, c);
    	
    	// Because of this cast, fillContact must be given a SelfContact.
    	SelfContact selfContact = (SelfContact) contact;
    	String phoneNumber = c.getString(c.getColumnIndex("PhoneNumber"));
    	// A null stored phone number keeps the one already set, while nickname and email are
    	// copied even when null.
    	if (phoneNumber != null)
    		selfContact.setPhoneNumber(phoneNumber);
    	
    	selfContact.setShortVersion(c.getInt(c.getColumnIndex("ShortVersion")));
    	selfContact.setNickname(c.getString(c.getColumnIndex("Nickname")));
    	selfContact.setEmail(c.getString(c.getColumnIndex("EmailAddress")));
    	selfContact.setSearchAddressBook(c.getInt(c.getColumnIndex("SearchAddressBook")) != 0);
    }
}
