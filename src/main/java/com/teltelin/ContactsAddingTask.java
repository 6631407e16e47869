/*
 * Merges a batch of Conversation objects into the BuddyList's identity map and sorted list while
 * holding buddiesLock, merging new data into entries that already exist. New and updated items are
 * gathered into two maps keyed by identity, so each identity is counted once per group. Both
 * groups go to the list's listeners after the snapshots are refreshed. The shutdown flag is raised
 * for the length of the update and cleared in a finally block.
 */
package com.teltelin;

import com.teltelin.logging.LogManager;
import com.teltelin.storage.Batchable;

import java.util.ArrayList;
import java.util.HashMap;

final class ContactsAddingTask implements Batchable {

    private BuddyList buddyList;

    ContactsAddingTask(final BuddyList buddyList) {
        this.buddyList = buddyList;
    }
    
    public final void addAll(ArrayList list) {
       /*
        * For every buddy to add:
        *    If not exist in list -> add
        *    If Exist -> update
        */

        long before = System.currentTimeMillis();
        final HashMap namesOnlyNew = new HashMap();
        final HashMap namesOnlyUpdated = new HashMap();

        synchronized (buddyList.buddiesLock) {
           /*
            * Flag the list while the bulk update is in progress.
            */
            buddyList.shutdown = true;
            try {

            for (int i = 0; i < list.size(); i++) {
                // The cast and the map lookup sit outside the inner try, so a non-Conversation
                // element ends the whole batch instead of skipping one item.
                Conversation itemToAddOrUpdate = (Conversation)list.get(i);

                Conversation itemFound = (Conversation)buddyList.buddiesByUserId.get(itemToAddOrUpdate.getIdentity());
                
                try {
                	
                // A duplicate identity within one batch is added on its first occurrence and
                // merged on its second, so it lands in both the new and the updated group.
                if (itemFound != null) {
                    itemFound.mergeWith(itemToAddOrUpdate);

                   /*
                    * Removing before adding moves the entry to the end of the map.
                    */
                    namesOnlyUpdated.remove(itemFound.getIdentity());
                    namesOnlyUpdated.put(itemFound.getIdentity(), itemFound);

                    buddyList.sortedBuddyList.remove(itemFound);
                    buddyList.sortedBuddyList.add(itemFound);
                } else {
                    // The list's callback is attached before the item becomes reachable through
                    // the map.
                    itemToAddOrUpdate.setState(buddyList.buddyCallback);
                    buddyList.buddiesByUserId.put(itemToAddOrUpdate.getIdentity(), itemToAddOrUpdate);

                    namesOnlyNew.remove(itemToAddOrUpdate.getIdentity());
                    namesOnlyNew.put(itemToAddOrUpdate.getIdentity(), itemToAddOrUpdate);

                    buddyList.sortedBuddyList.remove(itemToAddOrUpdate);
                    buddyList.sortedBuddyList.add(itemToAddOrUpdate);
                } }
                catch (Exception e) {
					LogManager.logger.error("Error while proccesing buddy.");
					e.printStackTrace();
				}
            }

            // Update snapshot
            buddyList.updateSnapshots();

            buddyList.notifyListeners(new ArrayList(namesOnlyNew.values()), new ArrayList(namesOnlyUpdated.values()), null);
            } finally {
                buddyList.shutdown = false;
            }
        }

        long after = System.currentTimeMillis();
        LogManager.logger.debug("BuddyList updates: " + (after - before) + " ms.(#New=" + namesOnlyNew.size() + " #Updated=" + namesOnlyUpdated.size() + ")");
    }
    
    public final String getName() {
        return "ContactsAddingTask";
    }
}
