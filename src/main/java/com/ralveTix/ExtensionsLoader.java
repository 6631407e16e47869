/*
 * Picks a platform-specific implementation for contacts loading, SMS parsing and SMS sending by
 * reading the device SDK level and instantiating the chosen class reflectively by name. Each
 * getter builds its object on first call and caches it in a field, so later calls return the same
 * instance. Any failure to load or construct the class is logged and rethrown as an unchecked
 * RuntimeException carrying only the message.
 */
package com.ralveTix;

import android.os.Build;
import android.util.Log;

public class ExtensionsLoader implements IExtensionsLoader {
		
	public static final String LOG_TAG = "ExtensionsLoader";
	
	private IContactsLoader mContactsLoader = null;
	private ISMSParser mSmsParser = null;
	private ISmsSender  mSmsSender= null;
	
	public IContactsLoader getContactsLoader(){
		
		if(mContactsLoader == null){
			// Build.VERSION.SDK is a string that parseInt turns into the level compared below; for
			// example "4" gives 4, and since 4 < 5 the Sdk3_4 contacts loader is picked.
			final int sdk_version = Integer.parseInt(Build.VERSION.SDK);
			
			String loaderClassName = (sdk_version < 5)?("com.ralveTix.ContactsLoaderSdk3_4"):("com.ralveTix.ContactsLoaderSdk5");
			
			try {
				// asSubclass throws ClassCastException if the named class does not implement the
				// interface, and newInstance needs a public no-argument constructor; both land in
				// the catch below.
				mContactsLoader = Class.forName(loaderClassName).asSubclass(IContactsLoader.class).newInstance();		
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error loading Contacts loader + " + e.toString());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		
		return mContactsLoader;
	}
	
	public ISMSParser getSMSParser(){
		
		if(mSmsParser == null){
			final int sdk_version = Integer.parseInt(Build.VERSION.SDK);
			
			String parserClassName = (sdk_version < 4)?("com.ralveTix.SmsParserSdk3"):("com.ralveTix.SmsParserSdk4");
			
			try {
				mSmsParser = Class.forName(parserClassName).asSubclass(ISMSParser.class).newInstance();		
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error loading SMS parser + " + e.toString());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		
		return mSmsParser;
	}
	
	
	public ISmsSender getSmsSender() {
		
		if(mSmsSender == null) {
			
			final int sdk_version = Integer.parseInt(Build.VERSION.SDK);
			
			String smsSenderClassName = (sdk_version < 4)?("com.ralveTix.SmsSenderSdk3"):("com.ralveTix.SmsSenderSdk4");
			
			try {
				mSmsSender = Class.forName(smsSenderClassName).asSubclass(ISmsSender.class).newInstance();
			}
			catch (Exception e) {
				Log.e(LOG_TAG, "Error loading SmsSender + " + e.toString());
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		
		return mSmsSender;
	}
}
