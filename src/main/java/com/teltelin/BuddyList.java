/*
 * Keeps the in-memory contacts keyed by UserId, a sorted FilteredList of the same contacts, and
 * copied snapshots that readers receive, and uploads the phone's GSM contacts to the server as
 * length-prefixed binary chunks. start registers message handlers on the connection's event bus
 * and listeners on the account store and the application, and stop removes them. Changes take
 * buddiesLock, update the map and the sorted list, refresh the snapshots under snapshotLock and
 * then tell the registered ItemsListeners. Buddies can also be posted to a DataQueue built around
 * the ContactsAddingTask. GSM contacts load once through GsmContactsLoader, on the caller's thread
 * or a new one, until reloadContacts clears the flag.
 */
package com.teltelin;

import android.content.SharedPreferences;

import com.teltelin.comm.TeltelinConnectionManager;
import com.teltelin.comm.message.DeviceInfoMessage;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.GsmContactMessage;
import com.teltelin.contactsubscription.ContactSubscriptionManager;
import com.teltelin.data.ContactsTable;
import com.teltelin.data.Table;
import com.teltelin.logging.LogManager;
import com.teltelin.storage.Batchable;
import com.teltelin.storage.DataQueue;
import com.teltelin.storage.FilteredList;
import com.teltelin.ui.CharPredicate;
import com.ralveTix.GSMContactInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class BuddyList implements ActivityLifecycleListener, ContactManager {
    /**
     * Single friend-request listener set by addEvent; a later call replaces it, and setBuddyOnline
     * skips the call while it is null.
     */
    private ContactCallback friendRequestListener;
    private ContactSubscriptionManager subscriptionManager;

    private Batchable contactsSyncListener = new ContactsAddingTask(this);
    private Lifecycle eventListener = new SessionReadyListener(this);
    private ResultCallback appListener = new ContactsTableLoader(this);

    private MessageListener statusHandler = new ContactAddListener(this);

    private MessageListener profileHandler = new BuddyUpdateHandler(this);

    private MessageListener authHandler = new ContactEventHandler(this);

    private MessageListener addUserHandler = new PresenceHandler(this);

    private MessageListener moodHandler = new RemoteStatusListener(this);

    private MessageListener shortProfileHandler = new OffLineStatusListener(this);

    DmCallback buddyCallback = new ContactAddObserver(this);

    /**
     * Buddies keyed by their identity UserId, read and written only while holding buddiesLock; the
     * map is raw, so values are cast to Conversation.
     */
    HashMap buddiesByUserId = new HashMap();

    private CharPredicate uiListener = new StatusItemFilter(this);

    /**
     * Sorted view of the same buddies, built around uiListener and kept in step with
     * buddiesByUserId under buddiesLock.
     */
    FilteredList sortedBuddyList = new FilteredList(uiListener);

    /**
     * Guards buddiesByUserId and sortedBuddyList; Java monitors are reentrant, so getContact can
     * call removeContact while already holding it.
     */
    Object buddiesLock = new Object();

    /**
     * Starts as a copy of the empty map; updateSnapshots replaces it and sortedBuddies with fresh
     * copies, so the getters hand out lists without taking buddiesLock.
     */
    private ArrayList allBuddies = new ArrayList(buddiesByUserId.values());

    private ArrayList sortedBuddies = new ArrayList();

    /**
     * Guards only the two snapshot references, so readers never wait on buddiesLock.
     */
    private Object snapshotLock = new Object();

    ArrayList pendingBuddies = new ArrayList();

    /**
     * Registered ItemsListeners; addContactSet refuses duplicates, and notifyListeners walks the
     * list by index.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * True once contactsTable is set, by the constructor or by
     * refreshLocalPendingActionsOthersBuddies; volatile so other threads see the change without a
     * lock.
     */
    volatile boolean ready = false;

    /**
     * Read by setNetworkState, cleared by reloadContacts and set by onGsmContactsLoaded.
     */
    volatile boolean gsmContactsLoaded = false;

    volatile boolean shutdown = false;

    /**
     * Queue that refreshBuddy and refreshBuddies post into; setSlowDelay switches its delay.
     */
    private DataQueue buddyListManager = new DataQueue(contactsSyncListener);

    ContactsTable contactsTable;


    /**
     * Looks up the contacts table by name; if it is missing, contactsTable stays null and ready
     * stays false, and findContact and getContact for an unknown user need that table.
     */
    public BuddyList() {
        Table table = Application.getInstance().getDatabaseHelper().findTable("Contacts_Table");
        if (table == null) {
            LogManager.logger.error("Buddy list could not get the Contacts table");
        } else {
            contactsTable = (ContactsTable) table;
            ready = true;
        }
    }

    /**
     * This stops the queue and detaches every listener and handler that start attaches.
     * subscriptionManager is created in start, so that call must have run first or
     * subscriptionManager.unregister() throws NullPointerException.
     */
    @Override
    public final void stop() {
        buddyListManager.stop();

        Application.getInstance().getAccountStore().removeListener(eventListener);
        Application.getInstance().removeStateListener(appListener);
        subscriptionManager.unregister();

        // Same dispatcher and message types as start; each removal passes the same handler
        // instance that start added.
        MessageDispatcher dispatcher = Application.getInstance().getConnectionManager().getEventBus();

        dispatcher.removeDestination(MessageType.CONTACT_SHORT_PROFILE, shortProfileHandler);

        dispatcher.removeDestination(MessageType.CONTACT_STATUS, statusHandler);
        dispatcher.removeDestination(MessageType.CONTACT_MOOD_MESSAGE, moodHandler);

        dispatcher.removeDestination(MessageType.LONG_PROFILE_RESPONSE, profileHandler);

        dispatcher.removeDestination(MessageType.AUTHENTICATION_REQUEST, authHandler);

        dispatcher.removeDestination(MessageType.ADD_USER_SUCCESS, addUserHandler);
    }

    @Override
    public final void start() {
        Application.getInstance().getAccountStore().addListener(eventListener);
        Application.getInstance().addStateListener(appListener);

        MessageDispatcher dispatcher = Application.getInstance().getConnectionManager().getEventBus();

        dispatcher.addDestination(MessageType.CONTACT_SHORT_PROFILE, shortProfileHandler);

        dispatcher.addDestination(MessageType.CONTACT_STATUS, statusHandler);
        dispatcher.addDestination(MessageType.CONTACT_MOOD_MESSAGE, moodHandler);

        dispatcher.addDestination(MessageType.LONG_PROFILE_RESPONSE, profileHandler);

        dispatcher.addDestination(MessageType.AUTHENTICATION_REQUEST, authHandler);

        dispatcher.addDestination(MessageType.ADD_USER_SUCCESS, addUserHandler);

        subscriptionManager = new ContactSubscriptionManager();

    }

    /**
     * Queues a single buddy and switches the queue to its slower delay, while refreshBuddies posts
     * a whole list and leaves the delay unchanged.
     */
    public final void refreshBuddy(Conversation buddy) {
        buddyListManager.post(buddy);
        buddyListManager.setSlowDelay();

    }

    @Override
    public final void removeContact(Conversation buddy) {
        // Merges into an existing buddy with the same identity, or gives a new one buddyCallback
        // as its state and stores it under its identity; either way the entry is taken out of
        // sortedBuddyList and added back.
        synchronized (buddiesLock) {
            Conversation existingBuddy = (Conversation) buddiesByUserId.get(buddy.getIdentity());

            try {
                if (existingBuddy != null) {
                    LogManager.logger.debug("Buddy Exists in list:" + buddy.toString());
                    existingBuddy.mergeWith(buddy);

                    sortedBuddyList.remove(existingBuddy);
                    sortedBuddyList.add(existingBuddy);
                } else {
                    LogManager.logger.debug("Adding Buddy to list:" + buddy.toString());
                    buddy.setState(buddyCallback);
                    buddiesByUserId.put(buddy.getIdentity(), buddy);

                    sortedBuddyList.remove(buddy);
                    sortedBuddyList.add(buddy);
                }
            } catch (Exception e) {
                LogManager.logger.error("Error while proccesing buddy." + buddy.toString());
                e.printStackTrace();
            }
            updateSnapshots();
            ArrayList changedlist = new ArrayList();
            // The reported entry is the object kept in the map, the existing buddy after a merge
            // and otherwise the one passed in; listeners run while buddiesLock is still held.
            changedlist.add(existingBuddy != null ? existingBuddy : buddy);
            if (existingBuddy != null) {
                notifyListeners(null, changedlist, null);
            } else {
                notifyListeners(changedlist, null, null);
            }
        }
    }

    public final void refreshBuddies(ArrayList buddies) {
        buddyListManager.postAll(buddies);
    }

    @Override
    public final Conversation getContact(UserId userId) {
        synchronized (buddiesLock) {
            // On a miss the contact is built from the contacts table and inserted through
            // removeContact, so the next call finds it in the map; findContact returns a new
            // object, never null.
            Conversation buddy = (Conversation) buddiesByUserId.get(userId);
            if (buddy == null) {
                LogManager.logger.verbose("BuddyList:getBuddy Buddy not found loading from cache.. " + userId);
                buddy = findContact(userId);

                removeContact(buddy);
            }
            return buddy;
        }
    }

    @Override
    public final Conversation getOrCreateContact(UserId userId) {
        synchronized (buddiesLock) {
            // Only a map lookup: an unknown user gives null, and nothing is loaded or inserted.
            Conversation buddy = (Conversation) buddiesByUserId.get(userId);
            return buddy;
        }
    }

    @Override
    public final Conversation getContactByUserId(String avatarUrl) {
        // Linear scan that compares avatar URLs with equals, returning the first match in the
        // map's iteration order; a null argument returns null without taking the lock.
        if (avatarUrl != null) {
            synchronized (buddiesLock) {
                Iterator iterator = buddiesByUserId.values().iterator();
                Conversation buddy = null;
                while (iterator.hasNext()) {
                    buddy = (Conversation) iterator.next();
                    if (avatarUrl.equals(buddy.getAvatarUrl())) {
                        return buddy;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final Conversation findContact(UserId userId) {
        // Returns a new ContactInfo for userId after contactsTable.loadContact has been given it;
        // the in-memory map is not touched.
        ContactInfo info = new ContactInfo(userId);
        contactsTable.loadContact(info);
        return info;
    }

    @Override
    public final ArrayList getContacts() {
        // A new copy of the sorted snapshot, so callers may change it without affecting the list.
        synchronized (snapshotLock) {
            return new ArrayList(sortedBuddies);
        }
    }

    @Override
    public final ArrayList getPendingContacts() {
        // Copy of every buddy in the map, in map order rather than sorted order.
        synchronized (snapshotLock) {
            return new ArrayList(allBuddies);
        }
    }

    @Override
    public final void updateContact(Conversation buddy) {
        // cleanBodyInfo runs before the lock is taken, and listeners are notified after
        // buddiesLock is released, with a one-element list.
        Application.getInstance().getServiceState().cleanBodyInfo(buddy);
        synchronized (buddiesLock) {
            buddiesByUserId.remove(buddy.getIdentity());
            sortedBuddyList.remove(buddy);
            updateSnapshots();
        }
        ArrayList changedlist = new ArrayList(1);
        changedlist.add(buddy);
        notifyListeners(null, null, changedlist);

    }

    @Override
    public final void setServiceId(byte serviceId) {
        // Removes every buddy whose UserId belongs to the service with this code.
        ServiceId service = ServiceId.fromCode(serviceId);

        ArrayList deletedItems = new ArrayList();
        ArrayList deletedBuddies = new ArrayList();

        synchronized (buddiesLock) {
            // Keys are gathered first and removed in a second pass, because removing from the map
            // while iterating its key set would throw ConcurrentModificationException. Example:
            // with keys A and C on service 1, B on service 2 and code 1, deletedItems is [A, C],
            // and both are removed.
            Set userIds = buddiesByUserId.keySet();
            Iterator iterator = userIds.iterator();
            while (iterator.hasNext()) {
                UserId userId = (UserId) iterator.next();
                if (userId.getServiceId().equals(service)) {
                    deletedItems.add(userId);
                }
            }
            for (int i = 0; i < deletedItems.size(); i++) {
                Conversation buddy = (Conversation) buddiesByUserId.remove(deletedItems.get(i));
                // A key that maps to nothing is logged and not reported to listeners.
                if (buddy == null) {
                    LogManager.logger.info("Failed to remove buddy after service(" + service.name() + ") unsubscribe. UserId=" + ((UserId) deletedItems.get(i)).toString());
                } else {
                    deletedBuddies.add(buddy);
                    sortedBuddyList.remove(buddy);
                    Application.getInstance().getServiceState().cleanBodyInfo(buddy);
                }
            }
            updateSnapshots();
        }

        // Listeners are told once, with all removed buddies, after the lock is released.
        notifyListeners(null, null, deletedBuddies);
    }

    @Override
    public final synchronized void setNetworkState(boolean explicit, boolean async) {
        // Starts GsmContactsLoader only while gsmContactsLoaded is false. With async it runs on a
        // new thread named GSMContactsLoader and this method returns at once; otherwise it runs on
        // the caller's thread inside this synchronized method. The flag is set only when the
        // loader calls onGsmContactsLoaded.
        if (!gsmContactsLoaded) {
            Runnable syncContacts = new GsmContactsLoader(this, explicit);
            if (async) {
                Thread thread = new Thread(syncContacts);
                thread.setName("GSMContactsLoader");
                thread.start();
            } else {
                syncContacts.run();
            }
        }

    }

    /**
     * Called by GsmContactsLoader once the phone's contacts are in the list, so setNetworkState
     * does not load them again.
     */
    final void onGsmContactsLoaded() {
        gsmContactsLoaded = true;
    }

    /**
     * Loads the GSM contacts again, even if they were loaded before.
     */
    final synchronized void reloadContacts(boolean explicit, boolean async) {
        // Clearing the flag first is what makes the load run again; both methods synchronize on
        // this, and the monitor is reentrant.
        gsmContactsLoaded = false;
        setNetworkState(explicit, async);
    }

    /**
     * Called once the contacts table is set after login: from now on incoming contacts go
     * straight into the list instead of waiting in pendingBuddies.
     */
    final void refreshLocalPendingActionsOthersBuddies() {
        ready = true;
    }

    /**
     * After the first batch, later refreshes are flushed with the slower delay, as refreshBuddy
     * does.
     */
    final void scheduleRefresh() {
        buddyListManager.setSlowDelay();
    }

    /**
     * Encodes the contacts into one 2100-byte buffer and sends it in chunks through the session
     * sender, each a GsmContactMessage wrapped in a DeviceInfoMessage. Nothing is sent unless the
     * state is SESSION_CREATED and a connection manager exists. isFirst marks the first chunk, and
     * count is the number of contacts in the chunk.
     */
    protected final void sendGSMContactsToServer(Collection contacts) {
        LogManager.logger.info("BuddyList:sendGSMContactsToServer ");
        long start = System.currentTimeMillis();

        byte[] content = new byte[2100];

        int totalcontentLen = 0;
        TeltelinConnectionManager connectionManager = Application.getInstance().getConnectionManager();
        if (Application.getInstance().getState().equals(ServiceState.SESSION_CREATED) && connectionManager != null) {
            MessageListener server = connectionManager.getSessionSender();
            if (server == null) {
                LogManager.logger.error("BuddyList:sendGSMContactsToServer Server destination is NULL, exiting.");
                return;
            }
            // Monitor handed to the SyncWaiter that becomes the handler of each flushed chunk; the
            // loop waits on it after each flushed send.
            Object handlerObject = new Object();
            SyncWaiter waiter = new SyncWaiter(this, handlerObject);
            try {
                Iterator contactsIterator = contacts.iterator();
                int contentLen = 0;
                int count = 0;
                boolean isFirst = true;
                // Each contact is written as first name, last name, display name and address, then
                // phones, then emails. Example: first name "Ann" becomes 0x03 'A' 'n' 'n', and a
                // null last name becomes a single 0x00.
                while (contactsIterator.hasNext()) {
                    GSMContactInfo gsmContactInfo = (GSMContactInfo) contactsIterator.next();
                    int newContentLen;
                    try {
                        newContentLen = writeString(content, contentLen, gsmContactInfo.getFirstName());
                        newContentLen = writeString(content, newContentLen, gsmContactInfo.getLastName());
                        newContentLen = writeString(content, newContentLen, gsmContactInfo.getDisplayName());
                        newContentLen = writeString(content, newContentLen, gsmContactInfo.getAddress());

                        // An empty phone list is written as one zero byte, the same as a count of
                        // zero.
                        if (gsmContactInfo.getPhoneNumbers().size() == 0) { //empty phone list
                            content[newContentLen] = 0x0;
                            newContentLen++;
                        } else {
                            newContentLen = writePhones(content, newContentLen, gsmContactInfo);
                        }

                        if (gsmContactInfo.getEmailAddresses().size() == 0) {
                            content[newContentLen] = 0x0;
                            newContentLen++;
                        } else {
                            newContentLen = writeEmails(content, newContentLen, gsmContactInfo);
                        }
                        // count grows only for contacts that were encoded in full.
                        count++;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // the contact did not fit into the buffer; its partial bytes are ignored
                        newContentLen = contentLen;
                    }
                    // Sends when the buffer passes 1050 bytes, half its size, or when a contact
                    // overflowed the buffer and nothing new was written. Example: at contentLen
                    // 1000 a contact of 80 bytes gives 1080, which is sent; one of 30 bytes gives
                    // 1030, which is kept, and encoding goes on from there.
                    if (newContentLen > 1050 || (newContentLen > 0 && newContentLen == contentLen)) {
                        GsmContactMessage info = new GsmContactMessage(isFirst, newContentLen, count, content);
                        info.setHandler(waiter);
                        // The monitor is taken before sending, so a notify on handlerObject cannot
                        // run until wait() releases it; this thread then blocks until it is
                        // notified.
                        synchronized (handlerObject) {
                            DeviceInfoMessage deviceInfoMessage = new DeviceInfoMessage(info);
                            server.onMessage(deviceInfoMessage);
                            handlerObject.wait();
                            // After the wait, the buffer is refilled from offset 0 and count
                            // starts again.
                            contentLen = 0;
                            totalcontentLen += newContentLen;
                            isFirst = false;
                            count = 0;
                        }
                    } else {
                        contentLen = newContentLen;
                    }

                }
                // Bytes left after the loop go out as a last chunk, with no handler and no wait.
                if (contentLen > 0) {
                    totalcontentLen += contentLen;
                    GsmContactMessage info = new GsmContactMessage(isFirst, contentLen, count, content);
                    DeviceInfoMessage deviceInfoMessage = new DeviceInfoMessage(info);
                    server.onMessage(deviceInfoMessage);
                }
                LogManager.logger.verbose("Sending GSM Contacts finished in " + (System.currentTimeMillis() - start)
                        + "  ms, consumed approx. " + totalcontentLen + " bytes.");
                // The sync time is saved only when the loop and the last send finish without an
                // exception.
                SharedPreferences store = Application.getInstance().getSharedPreferences();
                SharedPreferences.Editor editor = store.edit();
                if (store.contains("last_addressbook_sync")) {
                    editor.remove("last_addressbook_sync");
                }
                editor.putLong("last_addressbook_sync", System.currentTimeMillis());
                editor.commit();

            } catch (IOException e) {
                LogManager.logger.error("Error while sending GSM Hints: " + e.toString());
                e.printStackTrace();
            } catch (InterruptedException e) {
                LogManager.logger.warn("SendContactToServer interrupted");
                e.printStackTrace();
            } catch (Exception e) {
                LogManager.logger.warn("SendContactToServer Exception:" + e.toString());
                e.printStackTrace();
            }
        }


    }

    /**
     * Writes a count byte, then for each email a type byte (0 general, 1 home, 2 work), a length
     * byte and the address bytes in the platform default charset. Types come from getEmailsTypes
     * at the same index. Example: one work email "a@b" becomes 0x01 0x02 0x03 'a' '@' 'b'. A write
     * past the buffer throws ArrayIndexOutOfBoundsException, which the caller catches.
     */
    private static int writeEmails(byte[] content, int contentLen, GSMContactInfo gsmContactInfo) {
        content[contentLen] = (byte) gsmContactInfo.getEmailAddresses().size();
        contentLen++;
        for (int i = 0; i < gsmContactInfo.getEmailAddresses().size(); i++) {
            GSMContactInfo.EmailType type = (GSMContactInfo.EmailType) gsmContactInfo.getEmailsTypes().get(i);
            switch (type) {
                case GENERAL: { //'0' email type
                    content[contentLen] = 0x0;
                    contentLen++;
                    break;
                }
                case HOME: { //'1' home
                    content[contentLen] = 0x1;
                    contentLen++;
                    break;
                }
                case WORK: { //'2' work
                    content[contentLen] = 0x2;
                    contentLen++;
                    break;
                }
            }
            byte[] emailBytes = ((String) gsmContactInfo.getEmailAddresses().get(i)).getBytes();
            content[contentLen] = (byte) emailBytes.length;
            contentLen++;
            System.arraycopy(emailBytes, 0, content, contentLen, emailBytes.length);
            contentLen += emailBytes.length;
        }
        return contentLen;
    }

    /**
     * Writes a one-byte length and the string's bytes in the default charset, or a single zero
     * byte for null, and returns the next free offset.
     */
    private static int writeString(byte[] content, int contentLen, String str) {
        if (str == null) {
            content[contentLen] = 0x0;
            contentLen++;
        } else {
            byte[] phoneBytes = str.getBytes();
            content[contentLen] = (byte) phoneBytes.length;
            contentLen++;
            System.arraycopy(phoneBytes, 0, content, contentLen, phoneBytes.length);
            contentLen += phoneBytes.length;
        }
        return contentLen;
    }

    /**
     * Writes a count byte, then for each number two type bytes, a length byte and the digits. Work
     * and company main share 0x2 0x1, work pager and work mobile share 0x2 0x0, and mobile and
     * unlisted types both write 0x0 0x0. Example: a home number "12" becomes 0x01 0x01 0x02 '1'
     * '2'.
     */
    private static int writePhones(byte[] content, int contentLen, GSMContactInfo gsmContactInfo) {
        content[contentLen] = (byte) gsmContactInfo.getPhoneNumbers().size();
        contentLen++;
        for (int i = 0; i < gsmContactInfo.getPhoneNumbers().size(); i++) {
            GSMContactInfo.PhoneType phoneType = (GSMContactInfo.PhoneType) gsmContactInfo.getPhoneNumbersTypes().get(i);
            switch (phoneType) {
                case MOBILE: { //0x0 0x0
                    content[contentLen] = 0x0;
                    contentLen++;
                    content[contentLen] = 0x0;
                    contentLen++;
                    break;
                }
                case HOME: { //0x1 0x1
                    content[contentLen] = 0x1;
                    contentLen++;
                    content[contentLen] = 0x1;
                    contentLen++;
                    break;
                }
                case WORK:
                case COMPANY_MAIN: { //0x2 0x1
                    content[contentLen] = 0x2;
                    contentLen++;
                    content[contentLen] = 0x1;
                    contentLen++;
                    break;
                }
                case FAX_WORK: { //0x2 0x2
                    content[contentLen] = 0x2;
                    contentLen++;
                    content[contentLen] = 0x2;
                    contentLen++;
                    break;
                }
                case FAX_HOME: { //0x1 0x2
                    content[contentLen] = 0x1;
                    contentLen++;
                    content[contentLen] = 0x2;
                    contentLen++;
                    break;
                }
                case WORK_PAGER:
                case WORK_MOBILE: { //0x2 0x0
                    content[contentLen] = 0x2;
                    contentLen++;
                    content[contentLen] = 0x0;
                    contentLen++;
                    break;
                }
                default:
                    content[contentLen] = 0x0;
                    contentLen++;
                    content[contentLen] = 0x0;
                    contentLen++;
            }
            byte[] phoneBytes = ((String) gsmContactInfo.getPhoneNumbers().get(i)).getBytes();
            content[contentLen] = (byte) phoneBytes.length;
            contentLen++;
            System.arraycopy(phoneBytes, 0, content, contentLen, phoneBytes.length);
            contentLen += phoneBytes.length;
        }
        return contentLen;
    }

    /**
     * Every caller in this class holds buddiesLock here, so both copies see the map and the sorted
     * list in the same state.
     */
    final void updateSnapshots() {
        synchronized (snapshotLock) {
            allBuddies = new ArrayList(buddiesByUserId.values());
            sortedBuddies = new ArrayList(sortedBuddyList);
        }
    }

    @Override
    public final void addContactSet(ItemsListener listener) {
        // A listener already present, by equals, is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * For each listener in registration order, calls onItemsUpdated, onItemsRemoved and
     * onItemsAdded in that order, skipping any list that is null or empty.
     */
    protected final void notifyListeners(ArrayList updates, ArrayList deleted, ArrayList added) {
        for (int i = 0; i < listeners.size(); i++) {
            ItemsListener listener = (ItemsListener) listeners.get(i);
            if (updates != null && updates.size() > 0) {
                listener.onItemsUpdated(updates);
            }
            if (deleted != null && deleted.size() > 0) {
                listener.onItemsRemoved(deleted);
            }
            if (added != null && added.size() > 0) {
                listener.onItemsAdded(added);
            }
        }
    }

    @Override
    public final void removeContactSet(ItemsListener listener) {
        // Removes one occurrence; a listener that is not registered is ignored.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void setBuddyOnline(UserId userId, boolean accepted) {
        // Forwards the user and the accepted flag to the listener set by addEvent, if there is
        // one; nothing is stored here.
        LogManager.logger.verbose("BuddyList:notifyFriendRequestResult userId=" + userId + ", accepted=" + accepted);
        if (friendRequestListener != null) {
            friendRequestListener.onContactUpdated(userId, accepted);
        }
    }

    @Override
    public final void addEvent(ContactCallback listener) {
        friendRequestListener = listener;
    }
}
