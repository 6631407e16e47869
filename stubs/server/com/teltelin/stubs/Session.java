/*
 * Stands in for one client connection on the app servers' signalling server ("miniserver"): the
 * start frame, the login handshake, the encrypted 'Z''S' frames, the service list, the watchdog,
 * the self profile and the user's own presence; contacts, chat, services and credit go to Contacts.
 */
package com.teltelin.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

final class Session implements Runnable
{
    private static final SecureRandom random = new SecureRandom();

    /** Handshake payload size and offsets (com.teltelin.comm.crypto.ClientSecurity). */
    private static final int HELLO_SIZE = 1068;
    private static final int USER_DATA = 8, DIGEST = 1032, RANDOM = 1032, SEQUENCE = 1048;
    private static final int SERVER_RANDOM = 1048, SERVER_SEQUENCE = 1064;

    /** Handshake payload kinds in byte 0. */
    private static final int CLIENT_HELLO = 1, CLIENT_FINISH = 2, SERVER_HELLO = 4, SERVER_FINISH = 5;

    /** ProfileType codes of the 'y' 0A synchronization request. */
    private static final int SELF_PROFILE = 1, SELF_LONG_PROFILE = 5;

    final SignallingServer server;
    private final Socket socket;
    private final OutputStream out;

    /** The account of the handshake; logged in once the finish digest has proved the password. */
    volatile Account account;
    volatile boolean loggedIn;
    /** Set when the same user has logged in on another connection. */
    volatile boolean replaced;
    /** The client's PresenceState ('K'): 0 available, 1 in-app call, 2 GSM call. */
    volatile int presenceState;
    volatile boolean foreground = true;
    /** The client's ConnectionType code: the start frame's network byte, then 'Q'. */
    volatile int connectionType = 9;

    private byte[] userData;
    private byte[] serverRandom;
    private int serverSequence;
    private int sessionId;
    /** Decrypts 'Z''S' frames: the default key before login, the user secret after. */
    private Crypto security = new Crypto(Crypto.DEFAULT_KEY);

    Session(SignallingServer server, Socket socket) throws IOException
    {
        this.server = server;
        this.socket = socket;
        this.out = new BufferedOutputStream(socket.getOutputStream(), 4096);
    }

    @Override
    public void run()
    {
        try
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true)
            {
                ClientFrame frame = ClientFrame.read(in);
                if (frame != null)
                {
                    handle(frame);
                }
            }
        }
        catch (EOFException e)
        {
            // the client closed the link
        }
        catch (IOException e)
        {
            if (!socket.isClosed())
            {
                StubServer.log("signalling: " + name() + " " + e);
            }
        }
        catch (RuntimeException e)
        {
            StubServer.log("signalling: " + name() + " dropped: " + e);
        }
        finally
        {
            close();
        }
    }

    void close()
    {
        try
        {
            socket.close();
        }
        catch (IOException ignored)
        {
        }
        server.ended(this);
    }

    /** The host the client connects from. */
    java.net.InetAddress address()
    {
        return socket.getInetAddress();
    }

    String name()
    {
        Account a = account;
        return a == null ? socket.getRemoteSocketAddress().toString() : a.id;
    }

    void send(byte[] frame)
    {
        synchronized (out)
        {
            try
            {
                out.write(frame);
                out.flush();
            }
            catch (IOException e)
            {
                StubServer.log("signalling: send to " + name() + " failed: " + e);
            }
        }
    }

    private void handle(ClientFrame f) throws IOException
    {
        StubServer.log("signalling: " + name() + " -> " + f);
        if (replaced && f.op != 'W')
        {
            // the user has logged in elsewhere: this link no longer speaks for him
            return;
        }
        switch (f.op)
        {
            case ClientFrame.START:
                connectionType = f.body[5];
                send(Frames.t(Frames.T_TEST));
                break;
            case 'Z':
                if (f.sub == 'H')
                {
                    handshake(f.body);
                }
                else if (f.sub == 'S')
                {
                    encrypted(f.body);
                }
                break;
            case 'S':
                sendServices();
                break;
            case 'W':
                send(Frames.t(Frames.T_WATCHDOG_REPLY));
                break;
            case 'K':
                presenceState = f.body[1];
                if (loggedIn)
                {
                    server.statusChanged(this);
                }
                break;
            case 'Q':
                connectionType = f.body[0];
                break;
            case 'F':
                foreground = f.body[0] == 0;
                break;
            case 'u':
                profile(f);
                break;
            case 'y':
                if (f.sub == 10)
                {
                    synchronize(f.body[0], Frames.le16(f.body, 1));
                }
                break;
            case 's':
                privacy(f.body);
                break;
            default:
                if (loggedIn && account != null)
                {
                    contacts(f);
                }
                break;
        }
    }

    /** The frames of a logged-in user that Contacts routes. */
    private void contacts(ClientFrame f)
    {
        Contacts contacts = server.contacts;
        byte[] b = f.body;
        switch (f.op)
        {
            case 'G':
                contacts.search(this, new String(b, StandardCharsets.UTF_8));
                break;
            case 'U':
                if (b.length > 1)
                {
                    contacts.subscription(this, b[0], new String(b, 1, b.length - 1, StandardCharsets.UTF_8));
                }
                break;
            case 'I':
                contacts.chat(this, b);
                break;
            case 'X':
                contacts.chatAck(this, b);
                break;
            case 'i':
                if (f.sub == 'a')
                {
                    contacts.typing(this, b);
                }
                break;
            case 'C':
                contacts.serviceUpdate(this, b);
                break;
            case 'c':
                if (f.sub == 'c')
                {
                    contacts.sendCredit(this);
                }
                break;
            default:
                server.calls.frame(this, f);
                break;
        }
    }

    // ---------------------------------------------------------------- handshake

    private void handshake(byte[] p) throws IOException
    {
        if (p.length < HELLO_SIZE)
        {
            throw new IOException("short handshake payload");
        }
        if (p[0] == CLIENT_HELLO)
        {
            int nameLength = Frames.le32(p, 4);
            userData = Arrays.copyOfRange(p, USER_DATA, USER_DATA + 1024);
            String user = new String(userData, 0, Math.max(0, Math.min(nameLength, 1024)));
            byte[] clientRandom = Arrays.copyOfRange(p, RANDOM, RANDOM + 16);
            int clientSequence = Frames.le32(p, SEQUENCE);

            account = server.accounts.get(user);
            sessionId = smallInt();
            serverSequence = smallInt();
            serverRandom = new byte[16];
            random.nextBytes(serverRandom);

            // The digest proves the password to the client; an unknown user gets one that
            // proves nothing, and the client ends with WRONG_CREDENTIALS.
            byte[] proof = new byte[16];
            if (account != null)
            {
                proof = Crypto.digest(userData, clientRandom, clientSequence, account.secret());
            }
            else
            {
                random.nextBytes(proof);
            }

            byte[] hello = new byte[HELLO_SIZE];
            hello[0] = SERVER_HELLO;
            Frames.putLe32(hello, 4, sessionId);
            System.arraycopy(proof, 0, hello, DIGEST, 16);
            System.arraycopy(serverRandom, 0, hello, SERVER_RANDOM, 16);
            Frames.putLe32(hello, SERVER_SEQUENCE, serverSequence);
            send(Frames.z('H', hello));
        }
        else if (p[0] == CLIENT_FINISH)
        {
            Account a = account;
            byte[] expected = a == null || serverRandom == null ? null
                    : Crypto.digest(userData, serverRandom, serverSequence, a.secret());
            byte[] proof = Arrays.copyOfRange(p, DIGEST, DIGEST + 16);
            if (expected == null || Frames.le32(p, 4) != sessionId || !Arrays.equals(expected, proof))
            {
                StubServer.log("signalling: handshake refused for " + name());
                socket.close();
                return;
            }
            security = new Crypto(a.secret());
            send(Frames.z('H', new byte[] { SERVER_FINISH }));
            loggedIn = true;
            server.loggedIn(this);
        }
    }

    /** A random int whose four bytes are all 1..0x7F. */
    private static int smallInt()
    {
        int v = 0;
        for (int i = 0; i < 4; i++)
        {
            v |= (1 + random.nextInt(0x7F)) << (8 * i);
        }
        return v;
    }

    // ---------------------------------------------------------------- 'Z''S'

    /** E(P padded to L) ‖ LE32 session ‖ LE32 seq ‖ LE32 R ‖ 01010101 ‖ 16×00: one inner frame. */
    private void encrypted(byte[] body) throws IOException
    {
        int length = body.length - 32;
        if (length < 0 || length % 8 != 0)
        {
            throw new IOException("bad 'Z''S' frame of " + body.length + " bytes");
        }
        int plainLength = Frames.le32(body, length + 8);
        if (plainLength < 0 || plainLength > length)
        {
            throw new IOException("bad 'Z''S' trailer");
        }
        byte[] data = Arrays.copyOf(body, length);
        security.decrypt(data, length);
        ClientFrame inner = ClientFrame.read(new DataInputStream(new ByteArrayInputStream(data, 0, plainLength)));
        if (inner != null)
        {
            handle(inner);
        }
    }

    // ---------------------------------------------------------------- services

    private void sendServices()
    {
        Account a = account;
        if (!loggedIn || a == null)
        {
            return;
        }
        synchronized (a)
        {
            for (Map.Entry<Integer, Object[]> service : a.services.entrySet())
            {
                send(Frames.serviceUpdate(service.getKey(), (Integer) service.getValue()[0], (String) service.getValue()[1]));
            }
        }
        send(Frames.t(Frames.T_SERVICE_UPDATE_DONE));
        server.contacts.sessionStarted(this);
        server.calls.sessionStarted(this);
    }

    // ---------------------------------------------------------------- self profile

    private void profile(ClientFrame f)
    {
        Account a = account;
        if (!loggedIn || a == null)
        {
            return;
        }
        byte[] b = f.body;
        if (f.sub == '6' && b.length >= 3)
        {
            int requestNo = Frames.le16(b, 0);
            int property = b[2];
            byte[] value = Arrays.copyOfRange(b, 3, b.length);
            if (a.setProperty(property, value))
            {
                if (property == Account.SELF_STATUS)
                {
                    // the status frame sent at exit; it is no numbered request and gets no answer
                    server.statusChanged(this);
                }
                else
                {
                    send(Frames.requestOk(property, a.shortVersion, requestNo));
                    if (property == Account.NICKNAME || property == Account.MOOD_TEXT || property == Account.SHOW_MOOD_TEXT)
                    {
                        server.contacts.presenceChanged(a, true);
                    }
                }
            }
        }
        else if (f.sub == '8' && b.length >= 3)
        {
            int requestNo = Frames.le16(b, 0);
            a.setImage(b[2], Arrays.copyOfRange(b, 3, b.length));
            send(Frames.requestOk(Account.IMAGE_SIZE, a.longVersion, requestNo));
        }
        else if (f.sub == '9')
        {
            server.contacts.longProfile(this, b);
        }
        else if (f.sub == '<' && b.length >= 3)
        {
            server.contacts.addressBook(this, b);
        }
    }

    /** 'y' 0A type version: the client's copy of a self profile; a stale one gets the current one. */
    private void synchronize(int type, int version)
    {
        Account a = account;
        if (!loggedIn || a == null)
        {
            return;
        }
        if (type == SELF_PROFILE && version != a.shortVersion)
        {
            send(Frames.shortSelfProfile(a));
        }
        else if (type == SELF_LONG_PROFILE && a.image != null && version != a.longVersion)
        {
            send(Frames.longSelfProfile(a));
        }
    }

    /** 's': get (op 0) answers the stored flags; set (op 1) stores ShowSignature and ShowMood. */
    private void privacy(byte[] b)
    {
        Account a = account;
        if (!loggedIn || a == null || b.length < 1)
        {
            return;
        }
        if (b[0] == 1 && b.length >= 7)
        {
            synchronized (a)
            {
                a.showSignature = b[4] == 1;
                a.showMood = b[6] == 1;
            }
            server.contacts.presenceChanged(a, true);
        }
        else if (b[0] == 0)
        {
            // PrivacySettingsMessage reads ShowSignature at [6] and ShowMood at [8]
            byte[] reply = new byte[10];
            reply[0] = 's';
            reply[1] = 7;
            reply[6] = (byte) (a.showSignature ? 1 : 0);
            reply[8] = (byte) (a.showMood ? 1 : 0);
            send(Frames.z('s', reply));
        }
    }
}
