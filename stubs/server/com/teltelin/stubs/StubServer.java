/*
 * Stands in for the app's own servers, which can't be had: one process on 127.0.0.1 with the web
 * side (HTTP 80, HTTPS 443), the broker (TCP 18182), the signalling server (TCP 20001, the port
 * the lookup names) and its NAT probe (UDP 20001 and 62345). State is kept in memory.
 *
 * Host names stay as the app writes them: the JVM gets stubs/hosts as -Djdk.net.hosts.file, which
 * points every .example host at 127.0.0.1. The HTTPS key is the keystore that the build makes
 * with keytool; the same file is the trust store of the runs (javax.net.ssl.trustStore and
 * javax.net.ssl.trustStorePassword), and by default this server reads its key from there.
 */
package com.teltelin.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer
{
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /** BrokerConnectionTester. */
    public static final int BROKER_PORT = 18182;
    /** The signalling port (JpcComm's port); the lookup names it, the NAT probe uses it on UDP. */
    public static final int SIGNALLING_PORT = 20001;
    /** The second port of the NAT probe (NatDetector). */
    public static final int NAT_PORT = 62345;

    static volatile boolean verbose = Boolean.getBoolean("stubs.verbose");

    private final File keyStore;
    private final char[] keyStorePassword;
    private final Accounts accounts = new Accounts();
    private WebServer web;
    private Broker broker;
    private SignallingServer signalling;
    private NatProbe natProbe;

    /** Takes its HTTPS key from the run's trust store (javax.net.ssl.trustStore and its password). */
    public StubServer()
    {
        this(new File(property("javax.net.ssl.trustStore")), property("javax.net.ssl.trustStorePassword").toCharArray());
    }

    public StubServer(File keyStore, char[] keyStorePassword)
    {
        this.keyStore = keyStore;
        this.keyStorePassword = keyStorePassword;
    }

    /** Binds every port on 127.0.0.1; an IOException (a port in use) leaves nothing bound. */
    public synchronized void start() throws IOException
    {
        InetAddress host = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
        try
        {
            signalling = new SignallingServer(accounts);
            signalling.start(host, SIGNALLING_PORT);
            natProbe = new NatProbe();
            natProbe.calls = signalling.calls;
            natProbe.start(host, SIGNALLING_PORT, NAT_PORT);
            broker = new Broker();
            broker.start(host, BROKER_PORT);
            web = new WebServer(accounts, HOST, SIGNALLING_PORT);
            web.start(host, HTTP_PORT, HTTPS_PORT, tls());
        }
        catch (IOException e)
        {
            stop();
            throw e;
        }
        log("listening on " + HOST + ": http " + HTTP_PORT + ", https " + HTTPS_PORT + ", broker " + BROKER_PORT
                + ", signalling " + SIGNALLING_PORT + " (tcp, udp), nat " + NAT_PORT + " (udp)");
    }

    public synchronized void stop()
    {
        if (web != null)
        {
            web.stop();
        }
        if (broker != null)
        {
            broker.stop();
        }
        if (natProbe != null)
        {
            natProbe.stop();
        }
        if (signalling != null)
        {
            signalling.stop();
        }
        web = null;
        broker = null;
        natProbe = null;
        signalling = null;
    }

    /** An account as registration makes it; false when the id is taken. */
    public boolean addUser(String id, String password, String nick)
    {
        return accounts.register(id, password, nick, "", "") != null;
    }

    /** Whether a client is logged in as this user now. */
    public boolean online(String id)
    {
        SignallingServer server = signalling;
        return server != null && server.sessionOf(id) != null;
    }

    /** The PresenceStatus code that the user's contacts see now (1 online, 2 offline, 6 GSM call, 7 in-app call). */
    public int presence(String id)
    {
        SignallingServer server = signalling;
        return server == null ? Account.OFFLINE : server.presenceOf(id);
    }

    /**
     * Signs the user in to a gateway network (a ServiceId code) under that name, as subscribing
     * from his app does; false when the name is another user's or the password is not the name's.
     * The servers must be running.
     */
    public boolean addServiceLogin(String id, int service, String name, String password)
    {
        Account account = accounts.get(id);
        return account != null && signalling.contacts.signIn(account, service, name, password);
    }

    /** The user's picture as the server holds it (the file the app uploaded), or null. */
    public byte[] image(String id)
    {
        Account a = accounts.get(id);
        if (a == null)
        {
            return null;
        }
        synchronized (a)
        {
            return a.image;
        }
    }

    /** The user's self profile as the server holds it: nickname, mood, phone, email, findByPhone (agreed 1, refused 2). */
    public Map<String, String> profile(String id)
    {
        Account a = accounts.get(id);
        if (a == null)
        {
            return null;
        }
        Map<String, String> profile = new HashMap<String, String>();
        synchronized (a)
        {
            profile.put("nickname", a.nick);
            profile.put("mood", a.mood);
            profile.put("phone", a.phone);
            profile.put("email", a.email);
            profile.put("findByPhone", String.valueOf(a.searchPhoneBook));
        }
        return profile;
    }

    /** An account with the phone number by which others may find it (search and address books). */
    public boolean addUser(String id, String password, String nick, String phone)
    {
        return accounts.register(id, password, nick, "", phone) != null;
    }

    /** Whether the user said no to the other's friend request: the server keeps the other out of his list and chat. */
    public boolean refused(String id, String otherId)
    {
        Account account = accounts.get(id);
        return account != null && account.blocked.contains(otherId);
    }

    /** Puts two accounts into each other's contact list, as an accepted friend request does. */
    public void addFriends(String id, String otherId)
    {
        Account a = accounts.get(id);
        Account b = accounts.get(otherId);
        a.buddies.add(b.id);
        b.buddies.add(a.id);
    }

    /** Subscribes the user to the landline service with this much credit, as if paid for: the only way credit comes. */
    public void addLandlineCredit(String id, float amount)
    {
        Account account = accounts.get(id);
        account.setSubscribed(Account.SERVICE_OUT_CALL, true);
        synchronized (account)
        {
            account.credit += amount;
        }
    }

    /** The parameters of the registration statistics pings (fr.php) received so far, in order. */
    public List<Map<String, String>> pings()
    {
        return web.pings;
    }

    /** The DTMF keys the user pressed in his current or last call that had any, as its far end took them. */
    public String dtmfTones(String id)
    {
        return signalling.calls.tones(id);
    }

    /** The video media frames the server has relayed to the user. */
    public int videoFrames(String id)
    {
        return signalling.calls.videoFrames(id);
    }

    private SSLContext tls() throws IOException
    {
        try (InputStream in = new FileInputStream(keyStore))
        {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, keyStorePassword);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, keyStorePassword);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("HTTPS key " + keyStore + ": " + e, e);
        }
    }

    private static String property(String name)
    {
        String value = System.getProperty(name);
        if (value == null)
        {
            throw new IllegalStateException("system property " + name + " is not set");
        }
        return value;
    }

    static void log(String message)
    {
        if (verbose)
        {
            System.out.println("[stubs] " + message);
        }
    }

    /** Waits for a listener's thread, which frees the port as it leaves its blocked accept or receive. */
    static void join(Thread thread)
    {
        if (thread == null)
        {
            return;
        }
        try
        {
            thread.join(5000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    static ThreadFactory daemon(final String name)
    {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable task)
            {
                Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * Runs the servers until the process is stopped. Arguments: "user=ID:PASSWORD" makes an
     * account at start (any number of them), "-q" leaves out the traffic log.
     */
    public static void main(String[] args) throws Exception
    {
        verbose = true;
        final StubServer server = new StubServer();
        for (String arg : args)
        {
            if (arg.equals("-q"))
            {
                verbose = false;
            }
            else if (arg.startsWith("user=") && arg.indexOf(':') > 5)
            {
                int colon = arg.indexOf(':');
                server.addUser(arg.substring(5, colon), arg.substring(colon + 1), arg.substring(5, colon));
            }
            else
            {
                throw new IllegalArgumentException("unknown argument: " + arg);
            }
        }
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            @Override
            public void run()
            {
                server.stop();
            }
        });
        System.out.println("stubs ready");
        Thread.currentThread().join();
    }
}
