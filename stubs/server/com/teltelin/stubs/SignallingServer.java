/*
 * Stands in for the app servers' signalling server ("miniserver"): the TCP port that the server
 * lookup names, with the users who are logged in on it. A second login of the same user sends
 * the older connection 'c''d'; a logout, an exit or a dropped link makes the user offline. Every
 * change of a user's presence goes to those who list him (Contacts).
 */
package com.teltelin.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SignallingServer
{
    /** How long a replaced connection may stay open for the client to log out by itself. */
    private static final long REPLACED_GRACE_SECONDS = 5;

    final Accounts accounts;
    final Contacts contacts;
    final Calls calls;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    /** User id to the session that is logged in as that user. */
    private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StubServer.daemon("stubs-signalling-timer"));
    private ServerSocket listener;
    private Thread acceptThread;

    SignallingServer(Accounts accounts)
    {
        this.accounts = accounts;
        this.contacts = new Contacts(this, accounts);
        this.calls = new Calls(this);
    }

    void start(InetAddress host, int port) throws IOException
    {
        listener = new ServerSocket(port, 50, host);
        acceptThread = StubServer.daemon("stubs-signalling").newThread(new Runnable()
        {
            @Override
            public void run()
            {
                acceptLoop();
            }
        });
        acceptThread.start();
    }

    int port()
    {
        return listener.getLocalPort();
    }

    private void acceptLoop()
    {
        while (!listener.isClosed())
        {
            try
            {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(this, socket);
                sessions.add(session);
                StubServer.daemon("stubs-session").newThread(session).start();
            }
            catch (IOException e)
            {
                if (!listener.isClosed())
                {
                    StubServer.log("signalling: accept failed: " + e);
                }
            }
        }
    }

    void stop()
    {
        try
        {
            if (listener != null)
            {
                listener.close();
            }
        }
        catch (IOException ignored)
        {
        }
        StubServer.join(acceptThread);
        for (Session session : sessions)
        {
            session.close();
        }
        timer.shutdownNow();
        calls.stop();
    }

    /** The finish digest proved the password: the session now stands for its user. */
    void loggedIn(final Session session)
    {
        Account account = session.account;
        synchronized (account)
        {
            account.status = Account.ONLINE;
        }
        final Session older = online.put(account.id, session);
        StubServer.log("signalling: " + account.id + " logged in");
        if (older != null && older != session)
        {
            older.replaced = true;
            older.send(Frames.doubleLogin());
            timer.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    older.close();
                }
            }, REPLACED_GRACE_SECONDS, TimeUnit.SECONDS);
        }
        contacts.presenceChanged(account, false);
    }

    /** The user set his own status ('u''6' SELF_STATUS); offline is what the client sends at exit. */
    void statusChanged(Session session)
    {
        StubServer.log("signalling: " + session.name() + " status " + session.account.status + ", state " + session.presenceState);
        if (online.get(session.account.id) == session)
        {
            contacts.presenceChanged(session.account, false);
        }
    }

    /** The link is closed: a logged-in user whose session this was is offline now. */
    void ended(Session session)
    {
        sessions.remove(session);
        calls.hangup(session);
        Account account = session.account;
        if (session.loggedIn && account != null && online.remove(account.id, session))
        {
            synchronized (account)
            {
                account.status = Account.OFFLINE;
            }
            StubServer.log("signalling: " + account.id + " offline");
            contacts.presenceChanged(account, false);
        }
    }

    /** The session logged in as this user, or null while he is offline. */
    Session sessionOf(String userId)
    {
        return online.get(userId);
    }

    /** The sessions of the users who are logged in. */
    Collection<Session> onlineSessions()
    {
        return online.values();
    }

    /**
     * The PresenceStatus others see: offline without a session or while invisible, else the
     * status the user set, and while he is online the call he is in (his 'K' PresenceState:
     * 1 in-app call, 2 GSM call).
     */
    int presenceOf(String userId)
    {
        Account account = accounts.get(userId);
        if (account == null)
        {
            return Account.NOT_REGISTERED;
        }
        Session session = sessionOf(userId);
        int status = account.status;
        if (session == null || status == Account.INVISIBLE)
        {
            return Account.OFFLINE;
        }
        if (status != Account.ONLINE)
        {
            return status;
        }
        switch (session.presenceState)
        {
            case 1:
                return Account.APP_CALL;
            case 2:
                return Account.GSM_CALL;
            default:
                return Account.ONLINE;
        }
    }

    /** The ConnectionType code of the user's network, from his start frame and 'Q'; 9 (none) while offline. */
    int connectionTypeOf(String userId)
    {
        Session session = sessionOf(userId);
        return session == null ? 9 : session.connectionType;
    }
}
