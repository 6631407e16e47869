/*
 * Lazily creates one shared handler that sits between the app and the JpcComm transport: outgoing
 * chat text, subscription commands, searches, login and privacy frames are forwarded to JpcComm,
 * while incoming messages arrive through a CommMessageHandler. That handler receives nothing until
 * register() subscribes it to twelve event-bus message types, which unregister() removes again.
 * Search results collect in searchResultList until the end message hands the list to the search
 * listener, typing changes fan out to the typing listeners, and each incoming chat is
 * acknowledged. destroy() unsubscribes, destroys the transport and clears the singleton, so the
 * next getInstance() builds a fresh handler.
 */
package com.teltelin.comm.protocol;

import android.util.Log;

import com.teltelin.Application;
import com.teltelin.Conversation;
import com.teltelin.PresenceStatus;
import com.teltelin.ServiceId;
import com.teltelin.UserId;
import com.teltelin.comm.message.ChatAckMessage;
import com.teltelin.comm.message.MessageDispatcher;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.logging.LogManager;
import com.teltelin.logging.Logger;
import com.teltelin.storage.CacheRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton handling the communication layer.
 */
public final class CommHandler {

    private static String delimiter = new String(new byte[] { 0x01 });

    private static Object lock = new Object();

    private static Logger logger = LogManager.logger;

    /** Singleton instance. */
    private static CommHandler instance = null;

    /** Current user. */
    private UserId currentUser;

    /** Status text. */
    private String statusText = "";

    private ArrayList pendingItems = new ArrayList();

    /** Communication object. */
    private JpcComm dispatcher = null;

    /** Listeners. */
    private final CopyOnWriteArrayList typingListeners = new CopyOnWriteArrayList();

    /** Primary listener. */
    private volatile CommTag primaryListener = null;

    /** Secondary listener. */
    private volatile CommTag secondaryListener = null;

    /** State listener. */
    private volatile CommListener stateListener = null;

    /** Connection listener. */
    private volatile ConnectionListener statusListener = null;

    /** Search listener. */
    private volatile SearchResultListener searchListener = null;

    /** Service listener. */
    private ServiceListener serviceListener = null;

    /** Results collected for the current search. */
    ArrayList searchResultList = new ArrayList();

    private Object sendLock = new Object();

    /**
     * Set by register() and cleared by unregister(); destroy() reads it to decide whether to
     * unsubscribe.
     */
    private boolean registered = false; // listener

    private boolean available = true;

    private MessageListener messageHandler;

    /**
     * Hidden ctor.
     */
    private CommHandler() {
        // The dispatcher must be set before the callback is added. messageHandler receives messages only
        // after register().
        dispatcher = JpcComm.getInstance();

        // Built once per handler so that register() and unregister() pass the very same listener
        // object to the event bus.
        messageHandler = new CommMessageHandler(this);
        dispatcher.add(new CommHandlerCallback(this));
    }

    public static void sendCommand(final String command, final ServiceId service, final boolean loggedIn) {
        // getInstance() is called only for its side effect; the returned transport is discarded
        // and the command goes out through the static sendCommand, without creating a CommHandler.
        JpcComm.getInstance();
        JpcComm.sendCommand(command, service, loggedIn);
    }

    public static CommHandler getInstance() {
        if (instance == null) {
            // The unlocked check avoids locking once the instance exists; the second check inside
            // the lock stops two threads that both saw null from each building a handler.
            synchronized (lock) {
                if (instance == null) {
                    instance = new CommHandler();
                }
            }
        }
        return instance;
    }

    public final void register() {
        logger.verbose("Registering for Message dispatcher");
        final MessageDispatcher md = Application.getInstance().getConnectionManager().getEventBus();

        // CommMessageHandler acts only on SEARCH_RESULT, SEARCH_ENDED, TYPING_INDICATION and
        // INCOMING_CHAT; the other eight types reach it and fall through its switch.
        md.addDestination(MessageType.SEARCH_RESULT, messageHandler);
        md.addDestination(MessageType.SEARCH_ENDED, messageHandler);
        md.addDestination(MessageType.CALL_STATE, messageHandler);
        md.addDestination(MessageType.TYPING_INDICATION, messageHandler);
        md.addDestination(MessageType.ADD_USER_FAILED, messageHandler);
        md.addDestination(MessageType.INCOMING_CHAT, messageHandler);
        md.addDestination(MessageType.ADD_USER_SUCCESS, messageHandler);
        md.addDestination(MessageType.SERVICE_UPDATE_SUCCESS, messageHandler);
        md.addDestination(MessageType.AUTHENTICATION_REQUEST, messageHandler);
        md.addDestination(MessageType.SERVICE_UPDATE, messageHandler);
        md.addDestination(MessageType.CONTACT_UPDATE, messageHandler);
        md.addDestination(MessageType.SET_PRIVACY_SETTINGS, messageHandler);

        registered = true;
    }

    public final void unregister() {
        logger.verbose("UnRegistering for Message dispatcher");
        final MessageDispatcher md = Application.getInstance().getConnectionManager().getEventBus();

        // This list must match register() type for type, or a type stays subscribed after
        // unregistering.
        md.removeDestination(MessageType.SEARCH_RESULT, messageHandler);
        md.removeDestination(MessageType.SEARCH_ENDED, messageHandler);
        md.removeDestination(MessageType.CALL_STATE, messageHandler);
        md.removeDestination(MessageType.TYPING_INDICATION, messageHandler);
        md.removeDestination(MessageType.ADD_USER_FAILED, messageHandler);
        md.removeDestination(MessageType.INCOMING_CHAT, messageHandler);
        md.removeDestination(MessageType.ADD_USER_SUCCESS, messageHandler);
        md.removeDestination(MessageType.SERVICE_UPDATE_SUCCESS, messageHandler);
        md.removeDestination(MessageType.AUTHENTICATION_REQUEST, messageHandler);
        md.removeDestination(MessageType.SERVICE_UPDATE, messageHandler);
        md.removeDestination(MessageType.CONTACT_UPDATE, messageHandler);
        md.removeDestination(MessageType.SET_PRIVACY_SETTINGS, messageHandler);

        registered = false;
    }

    /**
     * Does nothing when no search listener is set; the list passed is searchResultList itself, not
     * a copy, so the next startSearch() clears what the listener received.
     */
    protected final void fireSearchResults(final ArrayList results) {
        if (searchListener != null) {
            searchListener.onSearchResults(results);
        }
    }

    public final void addTypingListener(final TypingListener listener) {
        if (!typingListeners.contains(listener)) {
            typingListeners.add(listener);
        }
    }

    public final void removeTypingListener(final TypingListener listener) {
        typingListeners.remove(listener);
    }

    protected final void fireIncomingTypingIndicator(final CacheRecord record) {
        logger.debug("fireIncomingTIListener+");
        // Listeners are told only when a conversation for the sender exists or can be created; a
        // null from getOrCreateContact drops the event.
        Conversation conv = Application.getInstance().getContextManager().getOrCreateContact(record.payload);

        if (conv != null) {
            // A count of 1 means typing; any other count, 0 included, reports not typing.
            boolean status = ((record.count == 1) ? true : false);
            final UserId identity = record.payload;
            // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove
            // listeners during its callback without disturbing this loop.
            for (final Iterator it = typingListeners.iterator(); it.hasNext();) {
                final TypingListener li = (TypingListener) it.next();
                li.onTypingChanged(identity, status);
            }
        }
    }

    protected final void fireIncomingIM(final CacheRecord record) {

        LogManager.logger.debug("fireIncomingIMListener+ Text= " + record.name + " Time= "
                + record.timestamp.toString());

        Conversation conversation = null;

        // Records whose name begins with this fixed prefix skip the contact lookup and are
        // acknowledged with a null conversation.
        if (!(record.name.startsWith("636f6e66"))) {
            conversation = Application.getInstance().getContextManager().getContact(record.payload);
            // When the contact isn't in memory, the one returned by findContact is passed to
            // removeContact and still used for the ack's listener.
            if (conversation == null) {
                LogManager.logger.debug("CommHandler:fireIncomingIMListener Buddy is not in memeory loading from cache");
                conversation = Application.getInstance().getContextManager().findContact(record.payload);
                Application.getInstance().getContextManager().removeContact(conversation);
            }
        }

        ChatAckMessage ack = new ChatAckMessage(record);

        ack.setHandler(new IncomingImListener(this, record, conversation));

        try {
            LogManager.logger.debug("CommHandler:fireIncomingIMListener Sending Ack");

            Application.getInstance().getConnectionManager().getSessionSender().onMessage(ack);
        } catch (final IOException e) {
            // A failed ack send is only logged; nothing retries it and the caller isn't told.
            LogManager.logger.error("CommHandler:fireIncomingIMListener Exception while sending the Chat message ACK");
            e.printStackTrace();
        }

    }

    public final boolean sendIM(final Conversation conversation, final String text) {
        // The text goes in name, count is 0 and payload is the recipient's identity, the same
        // fields an incoming chat record is read from.
        CacheRecord cacheRec = new CacheRecord();

        cacheRec.name = text;
        cacheRec.count = 0;
        cacheRec.payload = conversation.getIdentity();

        logger.info("Send IM:" + conversation.toString() + ":" + text);

        dispatcher.sendIM(cacheRec);

        // Always true; the outcome of dispatcher.sendIM isn't checked.
        return true;
    }

    public static boolean isInstantiated() {
        return (instance != null);
    }

    public final void destroy() {

        logger.debug("DESTROYING CommHandler, stack trace: " + Log.getStackTraceString(new Throwable()));

        // The flag keeps destroy() from unsubscribing a handler that was never registered.
        if (registered) {
            unregister();
        }

        dispatcher.destroy();
        // With the singleton cleared, the next getInstance() constructs a new handler, which adds
        // a new CommHandlerCallback to JpcComm.
        instance = null;
    }

    public final void setCurrentUser(final UserId value) {
        currentUser = value;
    }

    public final UserId getCurrentUser() {
        return currentUser;
    }

    public final boolean hasCurrentUser() {
        return (currentUser != null);
    }

    public final boolean isAvailable() {
        return available;
    }

    public final void setAvailable(final boolean value) {
        available = value;
    }

    /**
     * Extracts the ids from an optionalIDs XML attribute.
     * 
     * @param optionalId
     *            the attribute text, in the form optionalIDs="a:b"
     * @return the ids that were separated by ':'
     */
    public static String[] parseOptionalIds(final String optionalId) {
        // Drops the 13-character prefix optionalIDs=" and the last character, so optionalIDs="a:b"
        // gives a:b and then [a, b]; the prefix isn't checked, and input shorter than 14
        // characters throws StringIndexOutOfBoundsException.
        String optionalIdWithoutXmlPrefix = optionalId.substring("optionalIDs=\"".length(), optionalId.length() - 1);

        return optionalIdWithoutXmlPrefix.split(":");
    }

    public final void sendContactEvent(final String command) {
        // Subscription command code 1; removeBuddy sends 2, and setBlockedState sends 3 to block
        // and 4 to unblock.
        dispatcher.sendSubscriptionCommand(command, (byte) 1);
    }

    /**
     * Start the search by sending message to communication port - listener will
     * take the returned events.
     */
    public final void startSearch(final String data) {
        searchResultList.clear();
        // Clearing first keeps results of an earlier search out of this one; CommMessageHandler
        // then appends each result until the search ends.
        dispatcher.sendMessage(data);
    }

    public final void removeBuddy(final Conversation conversation) {
        dispatcher.sendSubscriptionCommand(conversation.getIdentity().getName(), (byte) 2);
        Application.getInstance().getContextManager().updateContact(conversation);
    }

    public final void setBlockedState(final String id, final boolean isBeingBlocked) {

        // Unblocking first makes sure a contact exists for the id on EOFServiceId and updates it;
        // blocking sends the command without touching local contacts.
        if (!isBeingBlocked) {
            Conversation conversation = Application.getInstance().getContextManager().getOrCreateContact(
                    new UserId(id, ServiceId.EOFServiceId));
            if (conversation != null) {
                Application.getInstance().getContextManager().updateContact(conversation);
            }
        }

        dispatcher.sendSubscriptionCommand(id, (isBeingBlocked) ? (byte) 3 : (byte) 4);
    }

    public final void disconnect() {
        dispatcher.shutdown();
    }

    public final SearchResultListener getSearchListener() {
        return searchListener;
    }

    public final void setSearchListener(final SearchResultListener value) {
        searchListener = value;
    }

    public final void sendLoginRequest(final String userName, final String password, final String nick,
            final String serviceId) {
        dispatcher.informGenericRegEvent2(userName, password, nick, serviceId);
    }

    public static void sendPrivacyFrame(final PresenceStatus status) {
        JpcComm.sendPacket(status);
    }
}
