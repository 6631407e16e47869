/*
 * Binds the contacts table to a BuddyList once a session exists. It then refreshes local pending
 * actions, applies buddies queued before the table was ready and schedules a refresh.
 */
package com.teltelin;

import com.teltelin.data.ContactsTable;
import com.teltelin.data.SessionDatabase;
import com.teltelin.data.Table;
import com.teltelin.logging.LogManager;

final class ContactsTableLoader implements ResultCallback
{
    private BuddyList buddyList;
    
    ContactsTableLoader(BuddyList buddyList)
    {
        this.buddyList = buddyList;
    }

    @Override
    public final void onResult(ServiceState state) 
    {
        // The null check makes this run once. If the table is missing it stays null, so a later
        // SESSION_CREATED result tries again.
        if ((ServiceState.SESSION_CREATED == state) && (buddyList.contactsTable == null))
        {
        	LogManager.logger.debugTrace("BuddyList: Loading Database");
        	Application app = Application.getInstance();
        	
        	SessionDatabase dbHelper = app.getDatabaseHelper();

            Table table = dbHelper.findTable("Contacts_Table");
            if(null == table)
            {
                LogManager.logger.error("Buddy list could not get the Contacts table");
            }
            else
            {
                buddyList.contactsTable = (ContactsTable)table;
                buddyList.refreshLocalPendingActionsOthersBuddies();

                if (buddyList.pendingBuddies != null && buddyList.pendingBuddies.size() > 0)
                {
                    buddyList.refreshBuddies(buddyList.pendingBuddies);
                    // Cleared after the refresh so queued contacts are applied only once.
                    buddyList.pendingBuddies.clear();
                }
                buddyList.scheduleRefresh();
            }
        }
    }
}
