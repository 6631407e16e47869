package com.teltelin;

import android.graphics.Bitmap;

import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.ProfileType;
import com.teltelin.comm.message.RoomInvitationState;
import com.teltelin.comm.message.SelfImageChangeMessage;
import com.teltelin.comm.message.SelfPresenceChangeMessage;
import com.teltelin.comm.message.SelfProfileChangeMessage;
import com.teltelin.comm.message.SelfProfileProperty;
import com.teltelin.comm.message.SynchronizationMessage;
import com.teltelin.data.SelfTable;
import com.teltelin.logging.LogManager;

import java.io.IOException;

/**
 * Contains information about the self user (like phone number, status, etc.)
 */
public final class SelfContact extends ContactInfo
{

	private String phoneNumber;
	private String email;
	private boolean searchAddressBook;

	private MessageListener shortProfileListener;

	private MessageListener shortProfile2Listener;

	private MessageListener longProfileListener;

	private RequestTracker textUpdateCallback;

	private RequestTracker photoUpdateCallback;

	/**
	 * Short profile version sent in the SELF_PROFILE synchronization request. loadContact fills it
	 * from the table, and it is 0 otherwise.
	 */
	int shortVersion;

	/**
	 * Registers the profile listeners, loads the contact from the table and
	 * requests the self profiles.
	 */
	public SelfContact(SelfTable selfTable, UserId userId)
	{
		super(selfTable, userId);
		shortProfileListener = new ProfileUpdateListener(this);
		shortProfile2Listener = new ContactUpdateListener(this);
		longProfileListener = new AddContactListener(this);
		textUpdateCallback = new ProfileFieldListener(this);
		photoUpdateCallback = new SelfImageListener(this);

		// The profile listeners are registered before the synchronization requests below are sent,
		// so the replies reach them. unregisterListeners removes all three.
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SHORT_SELF_PROFILE, shortProfileListener);
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.SHORT_SELF_PROFILE2, shortProfile2Listener);
		Application.getInstance().getConnectionManager().getEventBus().addDestination(MessageType.LONG_SELF_PROFILE, longProfileListener);
        // This goes through the overriding setStatus, which sends presence to the server when the
        // status differs.
        setStatus(PresenceStatus.EOnLineStatus);
		try
		{
		    /**
		     * Load the persistent information and update values
		     */
		    selfTable.loadContact(this);
		} catch (Exception e)
		{
			// A load failure is logged and construction continues. The versions sent below are
			// then whatever the fields hold.
			LogManager.logger.error("Error while loading SelfContact from DB: " + e.toString());
			e.printStackTrace();
		}
		
		try
		{
			if (false)
			{
				throw (IOException) null;
			}
			// Runs after loadContact, so the requests carry the versions stored in the table.
			Application.getInstance().getConnectionManager().getSessionSender().onMessage(new SynchronizationMessage(ProfileType.SELF_PROFILE, shortVersion));
			Application.getInstance().getConnectionManager().getSessionSender().onMessage(new SynchronizationMessage(ProfileType.SELF_LONG_PROFILE, getType()));
		}
		catch (IOException e)
		{
			LogManager.logger.error("Error while posting the Self profile request" + e.toString());
			e.printStackTrace();
		}
	}

	public final void unregisterListeners()
	{
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SHORT_SELF_PROFILE, shortProfileListener);
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.SHORT_SELF_PROFILE2, shortProfile2Listener);
		Application.getInstance().getConnectionManager().getEventBus().removeDestination(MessageType.LONG_SELF_PROFILE, longProfileListener);
	}

	/**
	 * @return Get the phone number of this self contact.
	 */
	public final String getPhoneNumber()
	{
		return phoneNumber;
	}

	/**
	 * @return Get the email of this self contact.
	 */
	public final String getEmail()
	{
		return email;
	}

	/**
	 * Set the user Email and record the change.
	 * 
	 * @param email
	 */
	public final void setEmail(String email)
	{
		final String oldEmail = this.email;
		this.email = email;
		// values gets the new address, and recordChange gets the old and new pair under the key
		// EmailAddress.
		values.put("EmailAddress", this.email);
		recordChange("EmailAddress", oldEmail, this.email);
	}

	/**
	 * Set the user nickname and store it in the values.
	 * 
	 * @param nickName
	 */
	@Override
	public final void setNickname(String nickName)
	{
		super.setNickname(nickName);
		values.put("Nickname", nickName);
	}

	/**
	 * Set the self status and send it to the server.
	 * 
	 * @param newStatus the new status
	 */
	@Override
	public final void setStatus(final PresenceStatus newStatus)
	{
		// An unchanged status sends nothing.
		if (getProfile() != newStatus)
		{
			try
			{
				if (false)
				{
					throw (IOException) null;
				}
				// Only GSM call, teltelin call and online map to a server state. Any other status
				// throws IllegalArgumentException, which the IOException handler does not catch.
				PresenceState serverStatus;
				if (newStatus == PresenceStatus.EGsmCall)
				{
					serverStatus = PresenceState.EPresenceGSMCall;
				}
				else if (newStatus == PresenceStatus.ETeltelinCall)
				{
					serverStatus = PresenceState.EPresenceTeltelinCall;
				}
				else if (newStatus == PresenceStatus.EOnLineStatus)
				{
					serverStatus = PresenceState.EPresenceAvailable;
				}
				else
				{
					final String errorMsg = "Cant update self status with " + newStatus.toString();
					LogManager.logger.error(errorMsg);
					throw new IllegalArgumentException(errorMsg);
				}
				SelfPresenceChangeMessage requestMessage = new SelfPresenceChangeMessage(serverStatus);
				Application.getInstance().getConnectionManager().getSessionSender().onMessage(requestMessage);

				// The local status changes only after the send returns. An IOException leaves it
				// unchanged.
				super.setStatus(newStatus);
			}
			catch (final IOException e)
			{
				LogManager.logger.error("Failed to send new precense to server (" + newStatus + "):" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replace the existing phone number with the one specified.
	 * 
	 * @param value
	 *            the phone number
	 */
	public final void updatePhoneNumber(String value)
	{
		// value must not be null, and getBytes uses the platform default charset. This only queues
		// the request. The stored phone number field is not changed here.
		SelfProfileChangeMessage requestMessage = new SelfProfileChangeMessage(SelfProfileProperty.PHONE_NUMBER, value.getBytes(), textUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Replace the existing email with the one specified.
	 * 
	 * @param value
	 *            the email
	 */
	public final void updateEmail(String value)
	{
		SelfProfileChangeMessage requestMessage = new SelfProfileChangeMessage(SelfProfileProperty.EMAIL, value.getBytes(), textUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Replace the existing nickname with the one specified.
	 * 
	 * @param value
	 *            the nickname
	 */
	public final void updateNickname(String value)
	{
		// Same pattern as updatePhoneNumber. The nickname field is not changed here.
		SelfProfileChangeMessage requestMessage = new SelfProfileChangeMessage(SelfProfileProperty.NICKNAME, value.getBytes(), textUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Replace the existing mood text with the one specified.
	 * 
	 * @param value
	 *            the mood text value
	 */
	public final void updateMoodText(String value)
	{
		SelfProfileChangeMessage requestMessage = new SelfProfileChangeMessage(SelfProfileProperty.MOOD_TEXT, value.getBytes(), textUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Replace the existing photo with the one specified.
	 * 
	 * @param value
	 *            the photo
	 */
	public final void updatePhoto(Bitmap value)
	{
		// Photo changes report to photoUpdateCallback. The text fields report to
		// textUpdateCallback.
		SelfImageChangeMessage requestMessage = new SelfImageChangeMessage(value, photoUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Update the phone number and record the change.
	 * 
	 * @param phoneNumber
	 *            the new phone number.
	 */
	public final void setPhoneNumber(final String phoneNumber)
	{
		final String oldPhoneNumber = this.phoneNumber;
		this.phoneNumber = phoneNumber;
		values.put("PhoneNumber", this.phoneNumber);
		recordChange("PhoneNumber", oldPhoneNumber, this.phoneNumber);
	}

	/**
	 * Update the short version and record the change.
	 * 
	 * @param shortVersion
	 *            the new short version
	 */
	public final void setShortVersion(final int shortVersion)
	{
		final int oldShortVersion = this.shortVersion;
		this.shortVersion = shortVersion;
		// Stored boxed, because values and recordChange take objects.
		values.put("ShortVersion", Integer.valueOf(this.shortVersion));
		recordChange("ShortVersion", Integer.valueOf(oldShortVersion), Integer.valueOf(this.shortVersion));
	}

	/**
	 * Send the scan address book setting to the server.
	 * 
	 * @param enableSearch
	 */
	public final void setScanAddressBook(boolean enableSearch)
	{
		// The flag is sent as a single byte, using the RoomInvitationState agreed and refused
		// codes.
		byte[] value = enableSearch ?
				new byte[]
				{ RoomInvitationState.EAgreedState.toByte() }
				:
				new byte[]
				{ RoomInvitationState.ERefusedState.toByte() };
		SelfProfileChangeMessage requestMessage = new SelfProfileChangeMessage(SelfProfileProperty.SCAN_ADDRESS_BOOK, value, textUpdateCallback);
		Application.getInstance().getSessionHolder().getDispatcher().sendRequest(requestMessage);
	}

	/**
	 * Update search local address book and record the change.
	 * 
	 * @param enableSearch
	 */
	public final void setSearchAddressBook(boolean enableSearch)
	{
		// Applies the flag to the address book service at once, then stores it and records the
		// change.
		final boolean oldSearchAddressBook = searchAddressBook;
		this.searchAddressBook = enableSearch;
		((AddressBookService) Application.getInstance().getMediaManager().getService(ServiceId.EPBServiceId))
				.setSearchAddressBook(enableSearch);
		values.put("SearchAddressBook", Boolean.valueOf(searchAddressBook));
		recordChange("SearchAddressBook", Boolean.valueOf(oldSearchAddressBook), Boolean
				.valueOf(searchAddressBook));
	}
}
