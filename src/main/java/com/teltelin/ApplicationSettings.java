/*
 * Keeps the user's boolean preferences in memory and mirrors each change into the application's
 * SharedPreferences. The constructor loads every value with its own default. Each setter commits
 * the new value through saveBoolean before it updates its field, so memory and storage agree once
 * the setter returns. Changing GSM contact visibility is pushed to the address book service and
 * then calls stop() on each registered listener, while toggling hide-offline calls start() on
 * each.
 */
package com.teltelin;

import android.content.SharedPreferences;

import com.teltelin.logging.LogManager;

import java.util.ArrayList;

/**
 * Registered listeners live in the inherited items list and are cast to Lifecycle when notified.
 */
public final class ApplicationSettings extends ListenerList
{
	/**
	 * Also supplies the constructor's default for the stored "gsmcontact" value.
	 */
	private boolean gsmContactsDefault = false;
	private boolean showGSMContacts = true;
	private boolean hideOffline = true;
	private boolean phoneBeep = true;
	private boolean chatBeep = true;
	private boolean phoneVibrate = true;
	private boolean chatVibrate = true;
	private boolean newParticipantSound = true;	
	/**
	 * Keys of other stored preferences, filled by the constructor and read only by
	 * removeSettingKeys.
	 */
	private ArrayList settingKeys = new ArrayList();
	
	public final boolean isShowGSMContacts() 
	{
		return showGSMContacts;
	}
	
	public final boolean isHideOffline() 
	{
		return hideOffline;
	}	
	
	public final boolean isPhoneBeep() 
	{
		return phoneBeep;
	}

	public final boolean isChatBeep() 
	{
		return chatBeep;
	}	
	
	public final boolean isPhoneVibrate() 
	{
		return phoneVibrate;
	}

	public final boolean isChatVibrate() 
	{
		return chatVibrate;
	}
	
	public final boolean isNewParticipantSound() 
	{
		return newParticipantSound;
	}
	
	public final void toggleShowGSMContacts()
	{			
		setShowGSMContacts(!showGSMContacts);
	}
	
	public final void toggleHideOffline()
	{			
		boolean hideOffline = (!this.hideOffline);		
		if (this.hideOffline == hideOffline)
		{
			return;
		}
		
		final String KEY = "hideOffline";
		saveBoolean(KEY, hideOffline);		
		this.hideOffline = hideOffline;
		
		// Listeners run after both storage and the field hold the new value, so isHideOffline
		// already returns it inside start().
		for (int i = 0; i < items.size(); ++i)
		{
			Lifecycle listener = (Lifecycle)items.get(i);	
			listener.start();
		}	
	}	
	
	public final void setShowGSMContacts(boolean showGsmContacs)
	{   
		LogManager.logger.info("ApplicationSettings:setShowGSMContacts " + showGsmContacs);
		// With the same value nothing is stored and no listener is stopped.
		if(this.showGSMContacts == showGsmContacs)
		{
			return;
		}
		
		final String KEY = "gsmcontact";
		saveBoolean(KEY, showGsmContacs);		
		this.showGSMContacts = showGsmContacs;
		applyGsmContactsChange();
	}

	/**
	 * Returns at once after gsmContactsDefault has been stored as true. Otherwise it stores true,
	 * re-reads "gsmcontact" with default true and applies that value without saving it. Example:
	 * on a fresh install the constructor found neither key, so showGSMContacts became false. Here
	 * "gsmcontact" is still absent and reads as true, the values differ, the field flips to true
	 * and applyGsmContactsChange runs.
	 */
	public final void resetGsmContactsDefault()
	{
		if(true == gsmContactsDefault)
		{
			return;
		}
		
		
		{
			final String KEY = "gsmContactsDefault";
			final boolean VALUE = true;
			saveBoolean(KEY, VALUE);		
			gsmContactsDefault = VALUE;
		}
		

		// Update according to the latest change
	    SharedPreferences prefs = Application.getInstance().getPrefs();
	    
		{
		    final String KEY = "gsmContactsDefault";
		    final boolean DEFAULT_VALUE = false;
		    prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		{
		    final String KEY = "gsmcontact";
		    final boolean DEFAULT_VALUE = true;
		    boolean gsmContactVlaue = prefs.getBoolean(KEY, DEFAULT_VALUE);
	    
		    // A value the user already stored equals what the constructor loaded, so only an unset
		    // key changes the field.
		    if(gsmContactVlaue != this.showGSMContacts)
		    {
		    	this.showGSMContacts = gsmContactVlaue;
		    	applyGsmContactsChange();
		    }
		}
	}	
	
	/**
	 * When the service lookup returns null, the listeners are still stopped.
	 */
	private void applyGsmContactsChange()
	{
       
        ServiceManager mgr = Application.getInstance().getMediaManager();
        ServiceEntry media = mgr.getService(ServiceId.EPBServiceId);
        if (media != null)
        {
    		AddressBookService addressBookService = (AddressBookService)media;
    		addressBookService.setShowGSMContacts(showGSMContacts);
        }	
        	
		for (int i = 0; i < items.size(); ++i)
		{
			Lifecycle listener = (Lifecycle)items.get(i);	
			listener.stop();
		}		
        
        return;		
	}
	
	/**
	 * Unlike the GSM and hide-offline setters, the beep, vibrate and sound setters store the value
	 * even when it is unchanged and notify no listener.
	 */
	public final void setPhoneBeep(boolean phoneBeep) 
	{
		final String KEY = "phone_beep";
		saveBoolean(KEY, phoneBeep);
		this.phoneBeep = phoneBeep;
	}

	public final void setChatBeep(boolean chatBeep) 
	{
		final String KEY = "chat_beep";
		saveBoolean(KEY, chatBeep);
		this.chatBeep = chatBeep;
	}	
	
	public final void setPhoneVibrate(boolean phoneVibrate) 
	{
		final String KEY = "phone_vibrate";
		saveBoolean(KEY, phoneVibrate);		
		this.phoneVibrate = phoneVibrate;
	}
	
	public final void setChatVibrate(boolean chatVibrate) 
	{
		final String KEY = "chat_vibrate";
		saveBoolean(KEY, chatVibrate);
		this.chatVibrate = chatVibrate;
	}	
	
	public final void setNewParticipantSound(boolean newParticipantSound) 
	{
		final String KEY = "new_participant_sound";
		saveBoolean(KEY, newParticipantSound);
		this.newParticipantSound = newParticipantSound;
	}	
		
	public ApplicationSettings() 
	{		
	   	SharedPreferences prefs = Application.getInstance().getPrefs();
	   
		{
		    final String KEY = "gsmContactsDefault";
		    final boolean DEFAULT_VALUE = false;
		    gsmContactsDefault = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		{
		    // With neither key stored this reads false. Once gsmContactsDefault is true, an unset
		    // "gsmcontact" reads as true.
		    final String KEY = "gsmcontact";
		    final boolean DEFAULT_VALUE = gsmContactsDefault;
		    showGSMContacts = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}

      		
		{		
			final String KEY = "hideOffline";
			final boolean DEFAULT_VALUE = false;
			hideOffline = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}

		{		
			final String KEY = "phone_beep";
			final boolean DEFAULT_VALUE = true;
			phoneBeep = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}

		{		
			final String KEY = "chat_beep";
			final boolean DEFAULT_VALUE = true;
			chatBeep = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		{		
			final String KEY = "phone_vibrate";
			final boolean DEFAULT_VALUE = true;
			phoneVibrate = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		{		
			final String KEY = "chat_vibrate";
			final boolean DEFAULT_VALUE = true;
			chatVibrate = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		{		
			final String KEY = "new_participant_sound";
			final boolean DEFAULT_VALUE = true;
			newParticipantSound = prefs.getBoolean(KEY, DEFAULT_VALUE);
		}
		
		settingKeys.add("services_tip_shown");
		settingKeys.add("gsm_call_disclaimer");
		settingKeys.add("last_addressbook_sync");
		settingKeys.add("last_validated_number");
	}
	
    /**
     * Only queues removals on the caller's editor; nothing is deleted until the caller commits or
     * applies it.
     */
    public final void removeSettingKeys(SharedPreferences.Editor editor) 
    {
      for (int i = 0; i < settingKeys.size(); i++)
      {
        editor.remove((String)settingKeys.get(i));
      }
	}
		
	/**
	 * Each call opens a fresh editor and commits it synchronously, so every setter performs one
	 * blocking write.
	 */
	private static void saveBoolean(String key, boolean value)
	{
		Application app = Application.getInstance();

		SharedPreferences.Editor editor = app.getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
