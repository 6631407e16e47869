/*
 * Contract for reading contacts as GSMContactInfo objects and for fetching a contact photo as a
 * Bitmap by photo id, both through a ContentResolver.
 */
package com.ralveTix;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.util.Collection;

public interface IContactsLoader {
	
	static final String LOG_TAG = "ContactsLoader";
	
	public abstract Collection<GSMContactInfo> LoadContacts(ContentResolver cr);
	public abstract Bitmap loadContactImage(ContentResolver cr, long photoId);
	
}
