/*
 * Stands in for the app servers' contact and message routing: each user's contact list with the
 * contacts' nicknames, presence and moods, pushed to everyone who lists a user when it changes;
 * long profiles; the user search by id or phone number; friend requests and their answers; chat
 * messages, kept until the receiver's client acknowledges them, and typing; the gateway services
 * and the contacts they bring; the landline service and its credit; and the match of an uploaded
 * phone address book against registered users' numbers.
 */
package com.teltelin.stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class Contacts
{
    /** ListOperation codes of the 'C' service request and its answer. */
    private static final int ADD = 1, REMOVE = 2, VALIDATE = 5, NEWADD = 6;

    /** Subscription operations of the 'U' frame (CommHandler). */
    private static final int REQUEST = 1, DROP = 2, ACCEPT = 3, DECLINE = 4;

    /** TeltelinOutStatus codes of the 'c''c' answer. */
    private static final int CREDIT_OK = 0, CREDIT_NO_ACCOUNT = 1, CREDIT_NO_BALANCE = 3;

    private final SignallingServer server;
    private final Accounts accounts;
    private final Gateways gateways = new Gateways();
    /** Guards the contact lists, requests, undelivered messages and gateway names of all accounts. */
    private final Object lock = new Object();

    Contacts(SignallingServer server, Accounts accounts)
    {
        this.server = server;
        this.accounts = accounts;
    }

    // ---------------------------------------------------------------- login

    /**
     * After the service list: the user's contacts, the friend requests waiting for him, the chat
     * messages his client has not acknowledged, his gateway contacts and his landline credit.
     */
    void sessionStarted(Session session)
    {
        Account me = session.account;
        synchronized (lock)
        {
            for (String id : me.buddies)
            {
                Account contact = accounts.get(id);
                if (contact != null)
                {
                    sendContact(session, contact, true);
                }
            }
            for (String id : me.requests)
            {
                Account requester = accounts.get(id);
                if (requester != null)
                {
                    session.send(Frames.friendRequest(requester.id, requester.displayName()));
                }
            }
            for (byte[] frame : me.undelivered)
            {
                session.send(frame);
            }
            for (Map.Entry<Integer, String> login : me.serviceLogins.entrySet())
            {
                for (String[] contact : gateways.contacts(login.getKey(), me.id))
                {
                    sendGatewayContact(session, login.getKey(), contact[0], contact[1]);
                }
            }
        }
        if (me.isSubscribed(Account.SERVICE_OUT_CALL))
        {
            sendCredit(session);
        }
    }

    /** A native contact: 'u' 01 nickname (which the client takes as offline), 'u' 02 presence, 'u' 08 mood. */
    private void sendContact(Session to, Account contact, boolean profile)
    {
        if (profile)
        {
            to.send(Frames.contactNick(Account.SERVICE_NATIVE, contact.id, contact.displayName()));
        }
        to.send(Frames.contactStatus(Account.SERVICE_NATIVE, contact.id, server.presenceOf(contact.id),
                server.connectionTypeOf(contact.id)));
        if (profile)
        {
            String mood;
            synchronized (contact)
            {
                mood = contact.showMood ? contact.mood : "";
            }
            to.send(Frames.contactMood(Account.SERVICE_NATIVE, contact.id, mood));
        }
    }

    /** A gateway contact: its name on the network, with the presence of the app user who holds it. */
    private void sendGatewayContact(Session to, int service, String name, String holder)
    {
        to.send(Frames.contactNick(service, name, name));
        to.send(Frames.contactStatus(service, name, server.presenceOf(holder), server.connectionTypeOf(holder)));
    }

    private void send(Account to, byte[] frame)
    {
        Session session = server.sessionOf(to.id);
        if (session != null)
        {
            session.send(frame);
        }
    }

    // ---------------------------------------------------------------- presence and profiles

    /**
     * The user's presence (or, with profile, his nickname or mood) changed: everyone online who
     * lists him is told, and so are his contacts on the gateway networks he is signed in to.
     */
    void presenceChanged(Account a, boolean profile)
    {
        synchronized (lock)
        {
            for (Session session : server.onlineSessions())
            {
                Account other = session.account;
                if (other != a && other.buddies.contains(a.id))
                {
                    sendContact(session, a, profile);
                }
            }
            for (Map.Entry<Integer, String> login : a.serviceLogins.entrySet())
            {
                for (String[] contact : gateways.contacts(login.getKey(), a.id))
                {
                    Session session = server.sessionOf(contact[1]);
                    if (session != null)
                    {
                        sendGatewayContact(session, login.getKey(), login.getValue(), a.id);
                    }
                }
            }
        }
    }

    /** 'u''9' version svc k id: the contact's long profile ('u' 07), whatever version the client holds. */
    void longProfile(Session session, byte[] b)
    {
        if (b.length < 4 || b.length < 4 + (b[3] & 0xFF))
        {
            return;
        }
        int service = b[2] & 0xFF;
        String id = new String(b, 4, b[3] & 0xFF, StandardCharsets.UTF_8);
        if (service == Account.SERVICE_NATIVE)
        {
            Account contact = accounts.find(id);
            if (contact != null)
            {
                synchronized (contact)
                {
                    session.send(Frames.longProfile(contact.longVersion, service, id, contact.displayName(),
                            contact.imageType, contact.image));
                }
            }
        }
        else if (gateways.holder(service, id) != null)
        {
            session.send(Frames.longProfile(0, service, id, id, 0, null));
        }
    }

    // ---------------------------------------------------------------- search and friends

    /** 'G' query: the user of that id, or of that phone number if he lets others find him by it. */
    void search(Session session, String query)
    {
        String text = query.trim();
        Account found = accounts.find(text);
        if (found == null)
        {
            found = accounts.findByPhone(text);
        }
        if (found != null && found != session.account)
        {
            session.send(Frames.searchResult(found.id, found.displayName()));
        }
        session.send(Frames.t(Frames.T_SEARCH_ENDED));
    }

    /** 'U' operation id: ask to add, remove, or answer a friend request yes or no. */
    void subscription(Session session, int operation, String id)
    {
        Account me = session.account;
        synchronized (lock)
        {
            Account other = accounts.find(id);
            switch (operation)
            {
                case REQUEST:
                    request(session, me, other, id);
                    break;
                case DROP:
                    if (other != null)
                    {
                        me.buddies.remove(other.id);
                        me.requests.remove(other.id);
                    }
                    break;
                case ACCEPT:
                    if (other != null && me.requests.remove(other.id))
                    {
                        befriend(me, other);
                    }
                    break;
                case DECLINE:
                    if (other != null && me.requests.remove(other.id))
                    {
                        me.blocked.add(other.id);
                        send(other, Frames.friendRefused(me.displayName(), me.id));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** The other user is asked, unless he declined before; a request he made first is taken as his yes. */
    private void request(Session session, Account me, Account other, String id)
    {
        if (other == null || other == me)
        {
            session.send(Frames.friendRefused(id, id));
            return;
        }
        me.blocked.remove(other.id);
        if (other.blocked.contains(me.id))
        {
            session.send(Frames.friendRefused(other.displayName(), other.id));
        }
        else if (me.requests.remove(other.id))
        {
            befriend(me, other);
        }
        else if (me.buddies.contains(other.id) && other.buddies.contains(me.id))
        {
            befriend(other, me);
        }
        else if (other.requests.add(me.id))
        {
            send(other, Frames.friendRequest(me.id, me.displayName()));
        }
    }

    /** The answerer said yes: each is in the other's list, and the one who asked is told. */
    private void befriend(Account answerer, Account requester)
    {
        answerer.buddies.add(requester.id);
        requester.buddies.add(answerer.id);
        answerer.blocked.remove(requester.id);
        Session requesterSession = server.sessionOf(requester.id);
        if (requesterSession != null)
        {
            requesterSession.send(Frames.friendAdded(answerer.displayName()));
            sendContact(requesterSession, answerer, true);
        }
        Session answererSession = server.sessionOf(answerer.id);
        if (answererSession != null)
        {
            sendContact(answererSession, requester, true);
        }
    }

    // ---------------------------------------------------------------- chat and typing

    /** 'I' svc "to:text": delivered as from the sender, and kept until the receiver acknowledges it. */
    void chat(Session session, byte[] b)
    {
        if (b.length < 2)
        {
            return;
        }
        int service = b[0] & 0xFF;
        String rest = new String(b, 1, b.length - 1, StandardCharsets.UTF_8);
        int colon = rest.indexOf(':');
        if (colon < 0)
        {
            return;
        }
        byte[] frame;
        Account receiver;
        synchronized (lock)
        {
            String[] route = route(session.account, service, rest.substring(0, colon));
            if (route == null)
            {
                return;
            }
            receiver = accounts.get(route[1]);
            frame = Frames.chat(System.currentTimeMillis() / 1000, service, route[0], rest.substring(colon + 1));
            receiver.undelivered.add(frame);
        }
        send(receiver, frame);
    }

    /** 'X' time svc sender: the client has the message; it is not sent again. */
    void chatAck(Session session, byte[] ack)
    {
        synchronized (lock)
        {
            for (Iterator<byte[]> it = session.account.undelivered.iterator(); it.hasNext();)
            {
                byte[] frame = it.next();
                if (frame.length > 6 + ack.length && frame[6 + ack.length] == ':' && regionEquals(frame, 6, ack))
                {
                    it.remove();
                    break;
                }
            }
        }
    }

    /** 'i''a' svc peer ':' state: shown to the peer as from the sender. */
    void typing(Session session, byte[] b)
    {
        if (b.length < 3)
        {
            return;
        }
        int service = b[0] & 0xFF;
        String rest = new String(b, 1, b.length - 2, StandardCharsets.UTF_8);
        int colon = rest.lastIndexOf(':');
        if (colon < 0)
        {
            return;
        }
        String[] route;
        synchronized (lock)
        {
            route = route(session.account, service, rest.substring(0, colon));
        }
        if (route != null)
        {
            Session to = server.sessionOf(route[1]);
            if (to != null)
            {
                to.send(Frames.typing(service, route[0], b[b.length - 1]));
            }
        }
    }

    /**
     * {sender's name, receiver's account id} of a message to this name: a user of the app, or a
     * name on a gateway network that the sender is signed in to. Null when no one can get it.
     */
    String[] route(Account me, int service, String to)
    {
        if (service == Account.SERVICE_NATIVE)
        {
            Account receiver = accounts.find(to);
            return receiver == null || receiver.blocked.contains(me.id) ? null : new String[] { me.id, receiver.id };
        }
        String sender = me.serviceLogins.get(service);
        String holder = gateways.holder(service, to);
        return sender == null || holder == null ? null : new String[] { sender, holder };
    }

    private static boolean regionEquals(byte[] a, int offset, byte[] b)
    {
        for (int i = 0; i < b.length; i++)
        {
            if (a[offset + i] != b[i])
            {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- services and credit

    /** 'C' op svc ...: subscribe (NEWADD user pw), unsubscribe (REMOVE), or validate the phone number. */
    void serviceUpdate(Session session, byte[] b)
    {
        if (b.length < 2)
        {
            return;
        }
        Account me = session.account;
        int operation = b[0];
        int service = b[1] & 0xFF;
        if (operation == NEWADD && b.length >= 3)
        {
            int userLength = b[2] & 0xFF;
            if (b.length < 4 + userLength || b.length < 4 + userLength + (b[3 + userLength] & 0xFF))
            {
                return;
            }
            String user = new String(b, 3, userLength, StandardCharsets.UTF_8);
            String password = new String(b, 4 + userLength, b[3 + userLength] & 0xFF, StandardCharsets.UTF_8);
            subscribe(session, me, service, user, password);
        }
        else if (operation == REMOVE)
        {
            unsubscribe(session, me, service);
        }
        else if (operation == VALIDATE)
        {
            // user ':' phone, from the validation SMS: the number is the user's own
            String text = new String(b, 2, b.length - 2, StandardCharsets.UTF_8);
            int colon = text.lastIndexOf(':');
            if (colon > 0 && text.substring(0, colon).equalsIgnoreCase(me.id))
            {
                me.setProperty(Account.PHONE_NUMBER, text.substring(colon + 1).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void subscribe(Session session, Account me, int service, String user, String password)
    {
        boolean ok;
        if (service == Account.SERVICE_OUT_CALL)
        {
            // the landline service takes the user's own account
            ok = me.id.equalsIgnoreCase(user) && me.password.equals(password);
        }
        else if (Account.SERVICE_NAMES.containsKey(service) && !user.isEmpty())
        {
            synchronized (lock)
            {
                signOut(me, service);
                ok = gateways.signIn(service, user, password, me.id);
                if (ok)
                {
                    me.serviceLogins.put(service, user);
                }
            }
        }
        else
        {
            ok = false;
        }
        me.setSubscribed(service, ok);
        StubServer.log("signalling: " + me.id + " subscribe " + service + " as " + user + ": " + ok);
        session.send(Frames.serviceUpdateSuccess(service, ADD, ok));
        sendService(session, me, service);
        if (!ok)
        {
            return;
        }
        if (service == Account.SERVICE_OUT_CALL)
        {
            sendCredit(session);
            return;
        }
        synchronized (lock)
        {
            for (String[] contact : gateways.contacts(service, me.id))
            {
                sendGatewayContact(session, service, contact[0], contact[1]);
                Session other = server.sessionOf(contact[1]);
                if (other != null)
                {
                    sendGatewayContact(other, service, user, me.id);
                }
            }
        }
    }

    /** Signs the user in to a gateway network while he is offline, as his subscription would (StubServer). */
    boolean signIn(Account me, int service, String user, String password)
    {
        synchronized (lock)
        {
            if (!Account.SERVICE_NAMES.containsKey(service) || !gateways.signIn(service, user, password, me.id))
            {
                return false;
            }
            me.serviceLogins.put(service, user);
        }
        me.setSubscribed(service, true);
        return true;
    }

    private void unsubscribe(Session session, Account me, int service)
    {
        boolean known = me.services.containsKey(service);
        if (known && service != Account.SERVICE_OUT_CALL)
        {
            synchronized (lock)
            {
                signOut(me, service);
            }
        }
        me.setSubscribed(service, false);
        session.send(Frames.serviceUpdateSuccess(service, REMOVE, known));
        sendService(session, me, service);
    }

    /** Leaves the gateway network; those who had the name as a contact see it offline. */
    private void signOut(Account me, int service)
    {
        String name = me.serviceLogins.remove(service);
        if (name == null)
        {
            return;
        }
        List<String[]> contacts = gateways.contacts(service, me.id);
        gateways.signOut(service, name, me.id);
        for (String[] contact : contacts)
        {
            Session other = server.sessionOf(contact[1]);
            if (other != null)
            {
                other.send(Frames.contactStatus(service, name, Account.OFFLINE, server.connectionTypeOf(me.id)));
            }
        }
    }

    private static void sendService(Session session, Account me, int service)
    {
        synchronized (me)
        {
            Object[] entry = me.services.get(service);
            if (entry != null)
            {
                session.send(Frames.serviceUpdate(service, (Integer) entry[0], (String) entry[1]));
            }
        }
    }

    /** 'c''c': landline status, currency and credit. */
    void sendCredit(Session session)
    {
        Account a = session.account;
        int status;
        float credit;
        synchronized (a)
        {
            credit = a.credit;
        }
        if (!a.isSubscribed(Account.SERVICE_OUT_CALL))
        {
            status = CREDIT_NO_ACCOUNT;
        }
        else
        {
            status = credit > 0 ? CREDIT_OK : CREDIT_NO_BALANCE;
        }
        session.send(Frames.userInfo(status, Account.CURRENCY, credit));
    }

    /** A landline minute charged (Calls); a logged-in client gets the new balance at once. */
    void charge(Account a, float price)
    {
        synchronized (a)
        {
            a.credit -= price;
        }
        StubServer.log("signalling: " + a.id + " credit " + a.credit);
        Session session = server.sessionOf(a.id);
        if (session != null)
        {
            sendCredit(session);
        }
    }

    // ---------------------------------------------------------------- phone address book

    /**
     * 'u''<' first count records: each registered user whose number is in the uploaded address
     * book, and who lets others find him by it, goes into the uploader's list ('u' 0F tells the
     * client it was put there). Record: first, last, display name and address ([len][bytes]
     * each), phones (count, then two type bytes and [len][number] each), e-mails (count, then a
     * type byte and [len][address] each).
     */
    void addressBook(Session session, byte[] b)
    {
        List<String> numbers = new ArrayList<String>();
        try
        {
            int count = Frames.le16(b, 1);
            int p = 3;
            for (int i = 0; i < count && p < b.length; i++)
            {
                for (int field = 0; field < 4; field++)
                {
                    p += 1 + (b[p] & 0xFF);
                }
                int phones = b[p++] & 0xFF;
                for (int k = 0; k < phones; k++)
                {
                    p += 2;
                    int length = b[p++] & 0xFF;
                    numbers.add(new String(b, p, length, StandardCharsets.UTF_8));
                    p += length;
                }
                int emails = b[p++] & 0xFF;
                for (int k = 0; k < emails; k++)
                {
                    p += 1;
                    p += 1 + (b[p] & 0xFF);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            StubServer.log("signalling: " + session.name() + " address book cut short");
        }
        Account me = session.account;
        synchronized (lock)
        {
            for (String number : numbers)
            {
                Account found = accounts.findByPhone(number);
                if (found != null && found != me && !found.blocked.contains(me.id) && me.buddies.add(found.id))
                {
                    sendContact(session, found, true);
                    session.send(Frames.autoSubscription(Account.SERVICE_NATIVE, found.id));
                }
            }
        }
    }
}
