/*
 * Reads the device's phone contacts through the application's ContentResolver, keeps only those
 * with at least one phone number, wraps them as GsmContact items and hands them to the buddy list,
 * which is then told that the load finished. When constructed with the reload flag, the contacts
 * are also sent to the server afterwards.
 */
package com.teltelin;

import android.content.ContentResolver;

import com.teltelin.logging.LogManager;
import com.ralveTix.ExtensionsLoader;
import com.ralveTix.GSMContactInfo;

import java.util.ArrayList;
import java.util.Collection;

final class GsmContactsLoader implements Runnable {

    private BuddyList buddyList;

    private boolean reloadFlag;

    GsmContactsLoader(final BuddyList buddyList, final boolean reloadFlag) {
        this.buddyList = buddyList;
        this.reloadFlag = reloadFlag;
    }

    public final void run() {

        LogManager.logger.info("Loading GSM Contacts...");

        long before = System.currentTimeMillis();

        ContentResolver contentResolver = Application.getInstance().getContentResolver();
        // Without a resolver the buddy list is neither refreshed nor told that the load finished.
        if (contentResolver == null) {
            LogManager.logger.error("ContactsRepository::ShowGSMContacts  Content resolver is null");
            return;
        }

        Collection<GSMContactInfo> listOfContacts = new ExtensionsLoader().getContactsLoader().LoadContacts(contentResolver);

        // traverse GSM contacts and keep only those with phone numbers
        ArrayList filteredContacts = new ArrayList();
        for (GSMContactInfo contact : listOfContacts) {
            if (contact.getPhoneNumbers().size() > 0) {
                filteredContacts.add(new GsmContact(contact));
            }
        }

        buddyList.refreshBuddies(filteredContacts);
        buddyList.onGsmContactsLoaded();
        long after = System.currentTimeMillis();
        LogManager.logger.debug("loadGSMContacts() read and converting all contacts took " + (after - before) + " ms.");

        if (reloadFlag) {
            // The unfiltered collection is sent, including contacts that have no phone number.
            buddyList.sendGSMContactsToServer(listOfContacts);
        }
    }
}
