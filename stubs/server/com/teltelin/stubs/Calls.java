/*
 * Stands in for the app servers' call switch: call signalling between logged-in users (dial,
 * far-end ringing, answer, reject, busy, hang-up, DTMF), the far ends the server plays itself
 * (the echo test, which sends the caller's media back; landline and own-SIP numbers, which ring,
 * answer and speak back what they hear, a landline call drawing the caller's credit down each
 * started minute and telling him his balance once it has ended), and the media relay: 'A' and
 * 'v' frames go to the other party over the path he uses, TCP or the server UDP channel on the
 * signalling port, where the 'P' pings are echoed and the 'P''T' pings give each party the
 * other's public address. Video rooms join here too (Rooms).
 */
package com.teltelin.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class Calls
{
    /** ServiceId codes of the far ends the server plays, and of the rooms. */
    static final int SERVICE_ECHO = 3, SERVICE_SIP = 7, SERVICE_ROOMS = 18;

    /** CallState codes of the call-state frames. */
    static final int NEAR_END_RINGING = 8, FAR_END_RINGING = 9, CONVERSATION = 10, DISCONNECTED = 15,
            FAR_END_RINGING_FORWARD = 19;

    /** CallHangupReason codes. */
    static final int REMOTE_HANGUP = 1, BUSY = 5, NOT_AUTHORIZED = 6, SIP_UNREGISTERED = 11, USER_NOT_FOUND = 16;

    /** Flag bits of the call-state frames: the far end sends audio, video. */
    static final int FLAG_AUDIO = 4, FLAG_VIDEO = 8;

    /** The video codec FourCC (VideoCodec.VC_FMP4). */
    static final int FMP4 = 0x34504D46;

    /** How long a far end that the server plays rings before it answers. */
    static final long RING_MILLIS = 1500;
    /** The landline price of each started minute. */
    static final float MINUTE_PRICE = 0.1f;
    /** How long after a landline call ends the caller is told his balance, the call billed. */
    static final long BILLED_MILLIS = 1000;

    /** One party of a call: his session and the channel number his call-state frames carry. */
    static final class Leg
    {
        final Session session;
        final int channel;
        final Call call;
        /** Where his server UDP channel pings come from; media go there once he says 'M''U'. */
        volatile SocketAddress udp;
        volatile boolean overUdp;
        /** The public address of his direct channel ('P''T'). */
        volatile InetSocketAddress publicAddress;

        Leg(Session session, int channel, Call call)
        {
            this.session = session;
            this.channel = channel;
            this.call = call;
        }

        Leg other()
        {
            return call.caller == this ? call.callee : call.caller;
        }
    }

    static final class Call
    {
        final int id;
        final int service;
        /** The name dialled: a user, a number, the echo test, a room. */
        final String dialled;
        final boolean video;
        final Leg caller;
        /** The called user's leg; null while the server plays the far end, or in a room. */
        Leg callee;
        boolean answered;
        /** The far end's answer, then the landline charge. */
        ScheduledFuture<?> timer;
        /** The DTMF tones the caller sent. */
        final StringBuilder tones = new StringBuilder();
        Rooms.Room room;

        Call(int id, Session caller, int channel, int service, String callee, boolean video)
        {
            this.id = id;
            this.service = service;
            this.dialled = callee;
            this.video = video;
            this.caller = new Leg(caller, channel, this);
        }

        /** The server plays the far end: echo test, landline, SIP. */
        boolean playedByServer()
        {
            return callee == null && room == null;
        }
    }

    private final SignallingServer server;
    final Rooms rooms;
    private final Map<Session, Leg> legs = new ConcurrentHashMap<Session, Leg>();
    private final Map<SocketAddress, Leg> udpLegs = new ConcurrentHashMap<SocketAddress, Leg>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StubServer.daemon("stubs-calls"));
    private volatile DatagramSocket udpSocket;
    private int nextId = 1;

    Calls(SignallingServer server)
    {
        this.server = server;
        this.rooms = new Rooms(server, this);
    }

    /** The echo test's id (Constants.getTestCallId) and the name it shows. */
    static final String ECHO_ID = "teltelin-test-call";
    static final String ECHO_NAME = "Test call";

    /** At login: the echo test is in everyone's contact list, always online. */
    void sessionStarted(Session session)
    {
        session.send(Frames.contactNick(SERVICE_ECHO, ECHO_ID, ECHO_NAME));
        session.send(Frames.contactStatus(SERVICE_ECHO, ECHO_ID, Account.ONLINE, 4));
    }

    void stop()
    {
        timer.shutdownNow();
    }

    /** The call frames of a logged-in user. */
    void frame(Session session, ClientFrame f)
    {
        byte[] b = f.body;
        switch (f.op)
        {
            case 'd':
                dial(session, b, false);
                break;
            case 'o':
                answer(session, b);
                break;
            case 'H':
                hangup(session);
                break;
            case 'A':
                media(legs.get(session), join(new byte[] { 'A' }, b));
                break;
            case 'v':
                if (f.sub == 'd')
                {
                    dial(session, b, true);
                }
                else if (f.sub == 's')
                {
                    byte[] head = { 'v', 's', 0, 0 };
                    Frames.putLe16(head, 2, b.length);
                    media(legs.get(session), join(head, b));
                }
                else if (f.sub == 'm' || f.sub == 'n' || f.sub == 'p')
                {
                    media(legs.get(session), join(new byte[] { 'v', (byte) f.sub }, b));
                }
                break;
            case 'M':
                udpChosen(session, f.sub == 'U');
                break;
            case 'V':
                if (f.sub == 'D' && b.length == 1)
                {
                    directDecision(session, b[0]);
                }
                break;
            case 'D':
                dtmf(session, b);
                break;
            case '*':
                rooms.frame(session, f);
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- signalling

    /**
     * 'd': IPv4, port BE16, k, k codec bytes, svc, callee. 'v''d': the same with k LE32 codecs
     * (the audio codes, then the video FourCC).
     */
    private void dial(Session session, byte[] b, boolean video)
    {
        if (b.length < 8)
        {
            return;
        }
        int count = b[6] & 0xFF;
        int size = video ? 4 : 1;
        int at = 7 + count * size;
        if (b.length < at + 1)
        {
            return;
        }
        int[] codecs = new int[count];
        for (int i = 0; i < count; i++)
        {
            codecs[i] = video ? Frames.le32(b, 7 + 4 * i) : b[7 + i] & 0xFF;
        }
        int service = b[at] & 0xFF;
        String name = new String(b, at + 1, b.length - at - 1, StandardCharsets.UTF_8);
        byte[] address = java.util.Arrays.copyOfRange(b, 0, 6);
        StubServer.log("calls: " + session.name() + " dials " + name + ":" + service + (video ? " (video)" : ""));

        Call call;
        synchronized (this)
        {
            if (legs.containsKey(session))
            {
                // a second dial while in a call: the switch keeps the first
                return;
            }
            call = new Call(nextId++, session, channel(), service, name, video);
            legs.put(session, call.caller);
        }
        if (service == SERVICE_ROOMS)
        {
            rooms.join(call, name);
            return;
        }
        if (service == SERVICE_ECHO || service == SERVICE_SIP || service == Account.SERVICE_OUT_CALL)
        {
            playFarEnd(call, codecs);
            return;
        }
        String[] route = server.contacts.route(session.account, service, name);
        Session callee = route == null ? null : server.sessionOf(route[1]);
        if (callee == null || callee == session)
        {
            end(call, USER_NOT_FOUND);
            return;
        }
        synchronized (this)
        {
            if (legs.containsKey(callee) || legs.get(session) != call.caller)
            {
                callee = null;
            }
            else
            {
                call.callee = new Leg(callee, channel(), call);
                legs.put(callee, call.callee);
            }
        }
        if (callee == null)
        {
            end(call, BUSY);
            return;
        }
        callee.send(nearEndRinging(call.callee.channel, codecs, service, route[0], address, flags(video)));
        session.send(farEndRinging(call.caller.channel, codecs.length > 0 ? codecs[0] : 0, flags(video)));
    }

    /** The echo test, a landline or a SIP number: it rings, then answers with the first offered codecs. */
    private void playFarEnd(final Call call, int[] offered)
    {
        Session caller = call.caller.session;
        Account account = caller.account;
        if (call.service == Account.SERVICE_OUT_CALL && !(account.isSubscribed(Account.SERVICE_OUT_CALL) && credit(account) >= MINUTE_PRICE))
        {
            end(call, NOT_AUTHORIZED);
            return;
        }
        if (call.service == SERVICE_SIP && !account.isSubscribed(SERVICE_SIP))
        {
            end(call, SIP_UNREGISTERED);
            return;
        }
        final int[] chosen = choose(offered, call.video);
        caller.send(farEndRinging(call.caller.channel, chosen[0], flags(call.video)));
        synchronized (this)
        {
            call.timer = timer.schedule(logged(new Runnable()
            {
                @Override
                public void run()
                {
                    farEndAnswers(call, chosen);
                }
            }), RING_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    private void farEndAnswers(final Call call, int[] codecs)
    {
        synchronized (this)
        {
            if (legs.get(call.caller.session) != call.caller)
            {
                return;
            }
            call.answered = true;
            if (call.service == Account.SERVICE_OUT_CALL)
            {
                call.timer = timer.scheduleAtFixedRate(logged(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        charge(call);
                    }
                }), 0, 60, TimeUnit.SECONDS);
            }
        }
        StubServer.log("calls: " + call.dialled + ":" + call.service + " answers " + call.caller.session.name());
        call.caller.session.send(conversation(call.caller.channel, codecs, flags(call.video)));
    }

    /** Each started landline minute costs MINUTE_PRICE; when the credit can't pay it, the call ends. */
    private void charge(Call call)
    {
        Account account = call.caller.session.account;
        if (legs.get(call.caller.session) != call.caller)
        {
            return;
        }
        if (credit(account) < MINUTE_PRICE)
        {
            end(call, NOT_AUTHORIZED);
            return;
        }
        server.contacts.charge(account, MINUTE_PRICE);
    }

    private static float credit(Account account)
    {
        synchronized (account)
        {
            return account.credit;
        }
    }

    /** The first offered audio codec, and for a video call the video codec. */
    private static int[] choose(int[] offered, boolean video)
    {
        int audio = 1;
        for (int codec : offered)
        {
            if (codec != FMP4)
            {
                audio = codec;
                break;
            }
        }
        return video ? new int[] { audio, FMP4 } : new int[] { audio };
    }

    /** 'o' n k, k LE32 codecs, channel: the called user answers; both go to conversation. */
    private void answer(Session session, byte[] b)
    {
        if (b.length < 2)
        {
            return;
        }
        int count = b[0] & 0xFF;
        if (b.length < 1 + 4 * count)
        {
            return;
        }
        int[] codecs = new int[count];
        for (int i = 0; i < count; i++)
        {
            codecs[i] = Frames.le32(b, 1 + 4 * i);
        }
        Leg leg = legs.get(session);
        if (leg == null)
        {
            return;
        }
        Call call = leg.call;
        if (call.room != null)
        {
            rooms.answered(call, codecs);
            return;
        }
        synchronized (this)
        {
            if (call.callee != leg || call.answered)
            {
                return;
            }
            call.answered = true;
        }
        StubServer.log("calls: " + session.name() + " answers " + call.caller.session.name());
        int flags = flags(call.video && codecs.length > 1);
        call.caller.session.send(conversation(call.caller.channel, codecs, flags));
        session.send(conversation(leg.channel, codecs, flags));
    }

    /** 'H', or the link closed: the call ends, and the other party hears of it. */
    void hangup(Session session)
    {
        Leg leg = legs.get(session);
        if (leg == null)
        {
            return;
        }
        StubServer.log("calls: " + session.name() + " hangs up");
        if (leg.call.room != null)
        {
            leave(leg);
            rooms.left(leg);
            return;
        }
        Leg other = leave(leg.call.caller == leg ? leg.call.callee : leg.call.caller);
        leave(leg);
        if (other != null)
        {
            other.session.send(disconnected(other.channel, leg.call.id, REMOTE_HANGUP));
        }
    }

    /** The server ends the call for its own reason; each party still in it is told. */
    void end(Call call, int reason)
    {
        StubServer.log("calls: call " + call.id + " to " + call.dialled + " ends, reason " + reason);
        for (Leg leg : new Leg[] { call.caller, call.callee })
        {
            if (leave(leg) != null)
            {
                leg.session.send(disconnected(leg.channel, call.id, reason));
            }
        }
    }

    /** Takes the leg out of the switch; the leg, or null when it was no longer in. */
    synchronized Leg leave(Leg leg)
    {
        if (leg == null || !legs.remove(leg.session, leg))
        {
            return null;
        }
        if (leg.udp != null)
        {
            udpLegs.remove(leg.udp, leg);
        }
        Call call = leg.call;
        if (call.service == Account.SERVICE_OUT_CALL)
        {
            timer.schedule(logged(() -> server.contacts.sendCredit(leg.session)), BILLED_MILLIS, TimeUnit.MILLISECONDS);
        }
        if (call.timer != null && (call.callee == null || !legs.containsValue(leg.other())))
        {
            call.timer.cancel(false);
        }
        return leg;
    }

    synchronized Leg legOf(Session session)
    {
        return legs.get(session);
    }

    synchronized boolean inCall(Session session)
    {
        return legs.containsKey(session);
    }

    /** 'D' tone: a DTMF key; the far end takes it down. */
    private void dtmf(Session session, byte[] b)
    {
        Leg leg = legs.get(session);
        if (leg != null && b.length == 1)
        {
            synchronized (leg.call.tones)
            {
                leg.call.tones.append((char) b[0]);
                lastTones.put(session.account.id, leg.call.tones.toString());
            }
            StubServer.log("calls: " + session.name() + " DTMF " + (char) b[0]);
        }
    }

    /** The DTMF tones of the user's current or last call that had any. */
    String tones(String userId)
    {
        String tones = lastTones.get(userId);
        return tones == null ? "" : tones;
    }

    /** User id to the DTMF tones of his current or last call that had any. */
    private final Map<String, String> lastTones = new ConcurrentHashMap<String, String>();

    // ---------------------------------------------------------------- media

    /** A media frame from a party: back to him for a far end the server plays, else to the others. */
    void media(Leg from, byte[] frame)
    {
        if (from == null)
        {
            return;
        }
        Call call = from.call;
        if (call.room != null)
        {
            rooms.media(from, frame);
        }
        else if (call.playedByServer())
        {
            if (call.answered)
            {
                deliver(from, frame);
            }
        }
        else if ((call.answered || frame[0] == 'v' && frame[1] == 's') && from.other() != null)
        {
            // a callee's video setup goes out as he answers, ahead of his answer frame
            deliver(from.other(), frame);
        }
    }

    /** User id to the count of video media frames relayed to him. */
    private final Map<String, Integer> videoIn = new ConcurrentHashMap<String, Integer>();

    /** The video media frames relayed to the user so far. */
    int videoFrames(String userId)
    {
        Integer count = videoIn.get(userId);
        return count == null ? 0 : count;
    }

    /** Over the server UDP channel when the party has chosen it, else over his TCP link. */
    void deliver(Leg to, byte[] frame)
    {
        if (frame[0] == 'v')
        {
            videoIn.merge(to.session.name(), 1, Integer::sum);
        }
        SocketAddress address = to.udp;
        DatagramSocket socket = udpSocket;
        if (to.overUdp && address != null && socket != null)
        {
            try
            {
                socket.send(new DatagramPacket(frame, frame.length, address));
                return;
            }
            catch (IOException e)
            {
                StubServer.log("calls: udp to " + address + " failed: " + e);
            }
        }
        to.session.send(frame);
    }

    /**
     * 'M''U' / 'M''T': the party's media now go over the server UDP channel, or over TCP. The
     * client says 'M''U' when its ping has been echoed: its channel is the first echoed address
     * from its host that no one has taken yet.
     */
    private void udpChosen(Session session, boolean udp)
    {
        Leg leg = legs.get(session);
        if (leg == null)
        {
            return;
        }
        synchronized (this)
        {
            if (udp && leg.udp == null)
            {
                for (java.util.Iterator<SocketAddress> it = echoed.keySet().iterator(); it.hasNext();)
                {
                    SocketAddress address = it.next();
                    if (((InetSocketAddress) address).getAddress().equals(session.address()))
                    {
                        it.remove();
                        leg.udp = address;
                        udpLegs.put(address, leg);
                        break;
                    }
                }
            }
        }
        leg.overUdp = udp;
    }

    /** Addresses whose 'P' pings were echoed and that no party has taken yet, oldest first, with the time. */
    private final Map<SocketAddress, Long> echoed = new java.util.LinkedHashMap<SocketAddress, Long>();

    /** 'V''D' type: the incoming side's direct decision, which the other side is told ('V' 02 'D' type). */
    private void directDecision(Session session, byte type)
    {
        Leg leg = legs.get(session);
        Leg other = leg == null ? null : leg.other();
        if (other != null)
        {
            other.session.send(new byte[] { 'V', 2, 'D', type });
        }
    }

    /**
     * A datagram on the signalling port: a 'P' ping of a server UDP channel (echoed with 'E'), a
     * 'P''T' ping of a direct channel (its public address), or media of a party's call.
     */
    void datagram(DatagramSocket socket, DatagramPacket packet) throws IOException
    {
        udpSocket = socket;
        byte[] data = java.util.Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
        SocketAddress from = packet.getSocketAddress();
        if (data.length == 1 && data[0] == 'P')
        {
            // the ping of a server UDP channel: the party takes the address with 'M''U'
            echoed(from);
            socket.send(new DatagramPacket(new byte[] { 'E' }, 1, from));
        }
        else if (data.length == 2 && data[0] == 'P' && data[1] == 'T')
        {
            publicAddress((InetSocketAddress) from);
        }
        else if (data.length > 0 && (data[0] == 'A' || data[0] == 'v'))
        {
            media(udpLegs.get(from), data);
        }
    }

    /**
     * The 'P''T' pings carry no name: they belong to the party in a call, from the same host,
     * whose direct channel has no address yet; of several, the one who joined his call first.
     */
    private synchronized Leg unbound(InetAddress host)
    {
        Leg found = null;
        for (Leg leg : legs.values())
        {
            if (leg.publicAddress == null && host.equals(leg.session.address()) && (found == null
                    || leg.call.id < found.call.id || leg.call.id == found.call.id && leg == leg.call.caller))
            {
                found = leg;
            }
        }
        return found;
    }

    private synchronized void echoed(SocketAddress from)
    {
        long now = System.currentTimeMillis();
        for (java.util.Iterator<Long> it = echoed.values().iterator(); it.hasNext();)
        {
            if (now - it.next() > 10000)
            {
                it.remove();
            }
        }
        if (!udpLegs.containsKey(from) && !echoed.containsKey(from))
        {
            echoed.put(from, now);
        }
    }

    /** Once both parties' direct channels have pinged, each gets the other's address: 'V' 07 'P' ip port LE16. */
    private void publicAddress(InetSocketAddress from)
    {
        Leg leg = unbound(from.getAddress());
        if (leg == null)
        {
            return;
        }
        leg.publicAddress = from;
        Leg other = leg.other();
        if (other != null && other.publicAddress != null)
        {
            leg.session.send(publicIp(other.publicAddress));
            other.session.send(publicIp(from));
        }
    }

    private static byte[] publicIp(InetSocketAddress address)
    {
        byte[] frame = new byte[9];
        frame[0] = 'V';
        frame[1] = 7;
        frame[2] = 'P';
        System.arraycopy(address.getAddress().getAddress(), 0, frame, 3, 4);
        Frames.putLe16(frame, 7, address.getPort());
        return frame;
    }

    // ---------------------------------------------------------------- frames

    private int nextChannel = 1;

    /** A channel number for a new leg, 1..255 (the client answers with its low byte). */
    synchronized int channel()
    {
        int channel = nextChannel;
        nextChannel = nextChannel % 255 + 1;
        return channel;
    }

    /** A timer task whose failure is logged rather than lost in its future. */
    static Runnable logged(final Runnable task)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                catch (RuntimeException e)
                {
                    StubServer.log("calls: " + e);
                }
            }
        };
    }

    static int flags(boolean video)
    {
        return FLAG_AUDIO | (video ? FLAG_VIDEO : 0);
    }

    /** T "CS" channel state: the head of every call-state frame. */
    private static ByteArrayOutputStream callState(int channel, int state)
    {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        byte[] signature = Frames.T_CALL_STATE.getBytes(StandardCharsets.US_ASCII);
        h.write(signature, 0, signature.length);
        h.write(channel);
        h.write(state);
        return h;
    }

    private static void le32(ByteArrayOutputStream h, int v)
    {
        byte[] b = new byte[4];
        Frames.putLe32(b, 0, v);
        h.write(b, 0, 4);
    }

    /** State 8: n, n LE32 codecs, the caller's svc and id, his local IPv4 and port BE16, flags, 3 bytes. */
    static byte[] nearEndRinging(int channel, int[] codecs, int service, String caller, byte[] address, int flags)
    {
        ByteArrayOutputStream h = callState(channel, NEAR_END_RINGING);
        h.write(codecs.length);
        for (int codec : codecs)
        {
            le32(h, codec);
        }
        h.write(service);
        byte[] name = caller.getBytes(StandardCharsets.UTF_8);
        h.write(name, 0, name.length);
        h.write(address, 0, 6);
        h.write(flags);
        h.write(new byte[3], 0, 3);
        return Frames.t(h.toByteArray());
    }

    /** State 9: the audio codec byte and the flags. */
    static byte[] farEndRinging(int channel, int codec, int flags)
    {
        ByteArrayOutputStream h = callState(channel, FAR_END_RINGING);
        h.write(codec);
        h.write(flags);
        return Frames.t(h.toByteArray());
    }

    /** State 10: k, k LE32 codecs, flags. */
    static byte[] conversation(int channel, int[] codecs, int flags)
    {
        ByteArrayOutputStream h = callState(channel, CONVERSATION);
        h.write(codecs.length);
        for (int codec : codecs)
        {
            le32(h, codec);
        }
        h.write(flags);
        return Frames.t(h.toByteArray());
    }

    /** State 15: LE32 call id, LE32 CallHangupReason. */
    static byte[] disconnected(int channel, int callId, int reason)
    {
        ByteArrayOutputStream h = callState(channel, DISCONNECTED);
        le32(h, callId);
        le32(h, reason);
        return Frames.t(h.toByteArray());
    }

    /** State 19: the codec byte, flags, 7 unused bytes, svc and the user the call goes to instead. */
    static byte[] farEndRingingForward(int channel, int codec, int flags, int service, String to)
    {
        ByteArrayOutputStream h = callState(channel, FAR_END_RINGING_FORWARD);
        h.write(codec);
        h.write(flags);
        h.write(new byte[7], 0, 7);
        h.write(service);
        byte[] name = to.getBytes(StandardCharsets.UTF_8);
        h.write(name, 0, name.length);
        return Frames.t(h.toByteArray());
    }

    static byte[] join(byte[] a, byte[] b)
    {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
