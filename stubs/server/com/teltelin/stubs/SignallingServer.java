/*
 * Stands in for the app servers' signalling server ("miniserver"): the TCP port that the server
 * lookup names, with the users who are logged in on it. A second login of the same user sends
 * the older connection 'c''d'; a logout, an exit or a dropped link makes the user offline.
 */
package com.teltelin.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    /** User id to the session that is logged in as that user. */
    private final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StubServer.daemon("stubs-signalling-timer"));
    private ServerSocket listener;
    private Thread acceptThread;

    SignallingServer(Accounts accounts)
    {
        this.accounts = accounts;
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
    }

    /** The user set his own status ('u''6' SELF_STATUS); offline is what the client sends at exit. */
    void statusChanged(Session session)
    {
        StubServer.log("signalling: " + session.name() + " status " + session.account.status);
    }

    /** The link is closed: a logged-in user whose session this was is offline now. */
    void ended(Session session)
    {
        sessions.remove(session);
        Account account = session.account;
        if (session.loggedIn && account != null && online.remove(account.id, session))
        {
            synchronized (account)
            {
                account.status = Account.OFFLINE;
            }
            StubServer.log("signalling: " + account.id + " offline");
        }
    }

    /** The session logged in as this user, or null while he is offline. */
    Session sessionOf(String userId)
    {
        return online.get(userId);
    }

    /** The PresenceStatus others see: offline without a session, else the status the user set. */
    int presenceOf(String userId)
    {
        Account account = accounts.get(userId);
        if (account == null)
        {
            return 4; // not registered
        }
        return sessionOf(userId) == null ? Account.OFFLINE : account.status;
    }
}
