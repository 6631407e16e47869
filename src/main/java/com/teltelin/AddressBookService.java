/*
 * Keeps the address book service's registration state in step with two user flags: showing GSM
 * contacts and searching the address book. Each setter stores its flag and then calls
 * updateSubscription, so the state always reflects the latest pair of values. The show flag starts
 * from the account store. The search flag starts true and is only changed through its setter.
 */
package com.teltelin;

import com.teltelin.logging.LogManager;

public final class AddressBookService extends ServiceEntry {
	/**
	 * Whether GSM contacts are shown.
	 */
	private boolean showGsmContacts = true;
	/**
	 * Whether the address book is searched.
	 */
	private boolean searchAddressBook = true;
	/**
	 * Constructor.
	 */
	public AddressBookService() {
		// The service starts SUBSCRIBED, and the search flag is true at this point, so the
		// following updateSubscription call can only keep it SUBSCRIBED.
		super(ServiceId.EPBServiceId, "Address book", RegistrationState.SUBSCRIBED);
		showGsmContacts = Application.getInstance().getAccountStore().isShowGSMContacts();
		updateSubscription();
	}

	/**
	 * @param flag
	 *            the showGsmContacts to set
	 */
	public final void setShowGSMContacts(boolean flag) {
		LogManager.logger.info("AddressBookService:setShowGSMContacts " + flag);
		showGsmContacts = flag;
		updateSubscription();
	}

	/**
	 * @param flag
	 *            the searchAddressBook to set
	 */
	public final void setSearchAddressBook(boolean flag) {
		LogManager.logger.info("AddressBookService:setSearchAddressBook " + flag);
		searchAddressBook = flag;
		updateSubscription();
	}

	/**
	 * @return the showGsmContacts
	 */
	public final boolean getShowGSMContacts() {
		LogManager.logger.info("AddressBookService:getShowGSMContacts " + showGsmContacts);
		return showGsmContacts;
	}

	/**
	 * @return the searchAddressBook
	 */
	public final boolean getSearchAddressBook() {
		LogManager.logger.info("AddressBookService:getSearchAddressBook " + searchAddressBook);
		return searchAddressBook;
	}

	/**
	 * Updates subscribed state.
	 */
	private void updateSubscription() {
		LogManager.logger.info("AddressBookService:update Show=" + showGsmContacts + " Search=" + searchAddressBook);
		// Only the pair false/false unsubscribes. For example, show=false with search=true stays
		// SUBSCRIBED.
		if (showGsmContacts == false && searchAddressBook == false) {
			setState(RegistrationState.NOT_SUBSCRIBED);
		} else {
			setState(RegistrationState.SUBSCRIBED);
		}
	}
}
