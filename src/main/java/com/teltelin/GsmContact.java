package com.teltelin;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.teltelin.data.EntityState;
import com.teltelin.data.Table;
import com.teltelin.logging.LogManager;
import com.teltelin.playgrounds.R;
import com.ralveTix.ExtensionsLoader;
import com.ralveTix.GSMContactInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Conversation view of one platform address-book contact. It has no table row, unread count or
 * entity state. It always reports online on the GSM network.
 */
public final class GsmContact implements Conversation {
	/**
	 * Cached TeltelinOut icons, indexed by availability.
	 */
	private static Drawable[] placeholderIcons = new Drawable[2];
	/**
	 * Current avatar image.
	 */
	private Bitmap avatar;
	/**
	 * Flag indicating that the avatar image has been retrieved from the system.
	 */
    private boolean avatarLoaded = false;
	/**
	 * Buddy descriptor identifier
	 */
	private UserId id;
	/**
	 * The actual value of the display name.
	 */
	private String displayName;
	/**
	 * The actual value of the search name.
	 */
	private String searchName;
	/**
     * Observers notified when the avatar has been loaded.
     */
	private ArrayList buddyObservers = new ArrayList();
	/**
	 * Native platform contact information corresponded to this
	 * {@link Conversation} object.
	 */
	private GSMContactInfo contact;

	/**
	 * Constructor.
	 * 
	 * @param contact
	 *            {@link GSMContactInfo} instance.
	 */
	public GsmContact(GSMContactInfo contact) {
		this.contact = contact;
		// Fallback order for the name: platform display name, first plus last name, first phone
		// number, first email, contact id.
		displayName = contact.getDisplayName();
		if (displayName != null) {
		    // The search name is the lowercased display name.
		    searchName = displayName.toLowerCase();
		} else {
			String firstName = contact.getFirstName();
			String lastName = contact.getLastName();
			// The parts are joined with no separator, e.g. "Ann" and "Lee" give "AnnLee". A
			// missing part counts as empty.
			displayName = (firstName == null ? "" : firstName) + (lastName == null ? "" : lastName);
			if (displayName.length() == 0) {
				Vector phones = contact.getPhoneNumbers();
				if (phones != null && phones.size() > 0) {
					displayName = (String) phones.firstElement();
				} else {
					Vector emails = contact.getEmailAddresses();
					if (emails != null && emails.size() > 0) {
						displayName = (String) emails.firstElement();
					} else {
						displayName = String.valueOf(contact.getId());
					}
				}
			}
			searchName = displayName;
		}
		// The identity is the platform contact id on EPBServiceId. Equality and toString depend on
		// it.
		id = new UserId(String.valueOf(this.contact.getId()), ServiceId.EPBServiceId);
	}

	/**
	 * {@inheritDoc}
	 */
	public final String toString() {
		return id.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean equals(Object o) {
		boolean result;
		if (o == null) {
			result = false;
		} else if (!(o instanceof GsmContact)) {
			result = false;
		} else {
			GsmContact gsmContact = (GsmContact) o;
			// Only the identity is compared; names and avatar are ignored.
			result = id.equals(gsmContact.id);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int hashCode() {
		return id.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public final NetworkType getStatus() {
		return NetworkType.GSM;
	}

	public final int getType() {
		return 0;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public final Bitmap getAvatar() {
		// The platform image is loaded at most once. avatarLoaded stops repeated lookups when the
		// contact has no image.
		if (avatar == null && avatarLoaded == false) {
      	    avatar = new ExtensionsLoader().getContactsLoader().loadContactImage(
      	    		Application.getInstance().getContentResolver(), contact.getId());
      	    if (avatar != null) {
      	    	NamedPair pair = new NamedPair("LImage", null, avatar);
		        ArrayList details = new ArrayList();
		        details.add(pair);
		        // Observers are told only when the load actually returned an image.
		        notifyObservers();
      	    }
            avatarLoaded = true;
		}
		return avatar;
	}

    /**
    * {@inheritDoc}
    */
   public final Bitmap getThumbnail() {
	   return avatar;
   }

   public final Bitmap getLargeAvatar() {
	   return avatar;
   }
	   
	/**
	 * {@inheritDoc}
	 */
	public final UserId getIdentity() {
		return id;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void mergeWith(Conversation current) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getAvatarUrl() {
		return displayName;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getNickname() {
		return displayName;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getName() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getDescription() {
	    // ContactComparator sorts by this search name.
	    return searchName;
	}

	/**
	 * {@inheritDoc}
	 */
	public final String getStatusText() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final PresenceStatus getProfile() {
		// Presence follows the account's credit, not the contact, so every GSM contact reports the
		// same value.
		return (Application.getInstance().getPresence().hasCredit() ? PresenceStatus.ETeltelinOutHasCredit :
			                                                         PresenceStatus.ENotRegestredStatus);
	}

	/**
     * {@inheritDoc}
     */
    public final void setState(DmCallback buddyObserver) {
		// Adding the same observer twice has no effect.
		if (buddyObservers.contains(buddyObserver) == false) {
			buddyObservers.add(buddyObserver);
		}
    }
    
	/**
	 * {@inheritDoc}
	 */
	public final Drawable getDrawable2() {
		int resourceIndex = 0;
		int animId = 0;
		
		// The online icon needs TeltelinOut available and a balance above zero; otherwise the
		// disabled icon is used.
		if (Application.getInstance().getPresence().isTeltelinOutAvailable()
				&& Application.getInstance().getPresence().getBalance().getBalance() > 0.0f) {
			animId = R.drawable.fringout_20_online;
		} else {
			resourceIndex = 1;
			animId = R.drawable.fringout_disable_20;
		}
		// A cached icon is used when present; otherwise the resource is loaded.
		Drawable animation = placeholderIcons[resourceIndex];
		if (animation == null) {
			animation = Application.getInstance().getAppContext().getResources().getDrawable(animId);
		}
		return animation;
	}

	/**
     * {@inheritDoc}
     */
    public final void setState(EntityState state) {
    }
    
	/**
	 * {@inheritDoc}
	 */
	public final EntityState getState() {
		return null;
	}

    /**
     * {@inheritDoc}
     */
    public final boolean isOnline() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final void setId(long id) {
    }

	/**
	 * {@inheritDoc}
	 */
	public final int getUnreadCount() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setUnreadCount(int unreadCount) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final Table getTable() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final ContentValues getValues() {
		return null;
	}

	/**
	 * Returns {@link Vector} object containing the phone types of the
	 * contact object.
	 * 
	 * @return phone types.
	 */
	public final Vector getPhoneNumbersTypes() {
		return contact.getPhoneNumbersTypes();
	}

	/**
	 * Return {@link Vector} object containing the phone numbers of the
	 * contact object.
	 * 
	 * @return phone numbers.
	 */
	public final Vector getPhoneNumbers() {
		return contact.getPhoneNumbers();
	}
	
    /**
     * Notifies observers.
     */
    private void notifyObservers() {
	    LogManager.logger.debug("GSMContact:invokeBuddyObservers  mBuddyObservers.size()=" + buddyObservers.size());
	        // Observers are called in registration order on the caller's thread.
	        for (int i = 0; i < buddyObservers.size(); i++) {
		        ((DmCallback) buddyObservers.get(i)).onDm(this);
	    }
	}

}
