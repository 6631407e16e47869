/*
 * Stands in for the app servers' public video rooms: rooms made by users (their admins), found by
 * name ('*''q' → '*''r', each with its thumbnail's address on WebServer), listed as one's own
 * ('*''m' → '*''M'), created ('*''n') and closed
 * ('*''d') by their admin, who may also ban a participant ('*''b'). Joining is a video call to the
 * room's 40-digit id with service 18: the room answers at once, and every change of who is in it
 * goes to all its participants ('*''p'); each one's media go to all the others. A group video call
 * (conference) dials the all-zero id: the server opens a conference, a room that no list shows, and
 * forwards the call to its id (state 19), which the caller's invitations carry; the invited dial
 * that id to join. A conference ends when its last participant leaves. Every participant dials, so
 * each one waits for the far end's video setup ('v''s') before it films: once a joiner's media come
 * (he has taken the answer in by then), the room sends him the setup of one already in it (the
 * room's own, with no VOL header, to the first), and relays a participant's first setup to the
 * others; later ones, their replies, go no further.
 */
package com.teltelin.stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Rooms
{
    /** CallHangupReason codes of the rooms. */
    static final int BANNED = 26, ROOM_EXPIRED = 28;

    /** The web server's path of the rooms' thumbnails, one plain image for every room. */
    static final String THUMBNAILS = "/rooms/";
    /** Participant status bits: active. */
    private static final int ACTIVE = 1;
    /** Status bits of the participant tiles: top left, then top right (0x20), bottom right (0x40). */
    private static final int FIRST_POSITION = 0x10, POSITIONS = 3;

    private final SignallingServer server;
    private final Calls calls;
    private final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
    /** The open conferences, by id; their ids come from the rooms' counter. */
    private final Map<Long, Room> conferences = new LinkedHashMap<Long, Room>();
    private long nextId = 1001;

    Rooms(SignallingServer server, Calls calls)
    {
        this.server = server;
        this.calls = calls;
    }

    static final class Room
    {
        final long id;
        final String name;
        final String admin;
        final int created = (int) (System.currentTimeMillis() / 1000);
        final List<Calls.Leg> participants = new ArrayList<Calls.Leg>();
        final Set<String> banned = new HashSet<String>();
        /** Each participant's last video setup frame. */
        final Map<Calls.Leg, byte[]> setups = new LinkedHashMap<Calls.Leg, byte[]>();
        /** Participants who have not been sent a video setup yet. */
        final Set<Calls.Leg> unset = new HashSet<Calls.Leg>();

        Room(long id, String name, String admin)
        {
            this.id = id;
            this.name = name;
            this.admin = admin;
        }
    }

    /** The room frames: search, my rooms, create, close, ban. */
    void frame(Session session, ClientFrame f)
    {
        byte[] b = f.body;
        switch (f.sub)
        {
            case 'q':
                if (b.length >= 6)
                {
                    int length = Math.min(Frames.le16(b, 4), b.length - 6);
                    session.send(searchResults(new String(b, 6, length, StandardCharsets.UTF_8).trim()));
                }
                break;
            case 'm':
                session.send(myRooms(session.account.id));
                break;
            case 'n':
                if (b.length > 4)
                {
                    create(session, new String(b, 4, b.length - 4, StandardCharsets.UTF_8).trim());
                }
                break;
            case 'd':
                if (b.length >= 8)
                {
                    close(session, id(b, 0));
                }
                break;
            case 'b':
                if (b.length >= 11 && b.length >= 11 + (b[10] & 0xFF))
                {
                    ban(session, id(b, 2), new String(b, 11, b[10] & 0xFF, StandardCharsets.UTF_8));
                }
                break;
            default:
                break;
        }
    }

    private void create(Session session, String name)
    {
        if (name.isEmpty())
        {
            return;
        }
        synchronized (this)
        {
            Room room = new Room(nextId++, name, session.account.id);
            rooms.put(room.id, room);
            StubServer.log("rooms: " + session.name() + " creates " + room.id + " " + name);
        }
        session.send(myRooms(session.account.id));
    }

    /** The admin closes his room: everyone in it is put out. */
    private void close(Session session, long id)
    {
        Room room;
        List<Calls.Leg> inside;
        synchronized (this)
        {
            room = rooms.get(id);
            if (room == null || !room.admin.equals(session.account.id))
            {
                return;
            }
            rooms.remove(id);
            inside = new ArrayList<Calls.Leg>(room.participants);
            room.participants.clear();
        }
        StubServer.log("rooms: " + session.name() + " closes " + id);
        for (Calls.Leg leg : inside)
        {
            calls.end(leg.call, ROOM_EXPIRED);
        }
        session.send(myRooms(session.account.id));
    }

    /** The admin bans a participant: he is put out and can't come back. */
    private void ban(Session session, long id, String user)
    {
        Calls.Leg out = null;
        synchronized (this)
        {
            Room room = rooms.get(id);
            if (room == null || !room.admin.equals(session.account.id) || room.admin.equalsIgnoreCase(user))
            {
                return;
            }
            room.banned.add(user.toLowerCase());
            for (Calls.Leg leg : room.participants)
            {
                if (leg.session.account.id.equalsIgnoreCase(user))
                {
                    out = leg;
                }
            }
        }
        StubServer.log("rooms: " + session.name() + " bans " + user + " from " + id);
        if (out != null)
        {
            calls.end(out.call, BANNED);
            left(out);
        }
    }

    /** A video call to a room: it answers at once, and everyone in it gets the new list. */
    void join(Calls.Call call, String paddedId)
    {
        Room room;
        Session session = call.caller.session;
        long id = parse(paddedId);
        boolean opened = id == 0;
        synchronized (this)
        {
            if (opened)
            {
                conferences.put(nextId, new Room(nextId, null, session.account.id));
                id = nextId++;
            }
            room = rooms.containsKey(id) ? rooms.get(id) : conferences.get(id);
            if (room != null && !room.banned.contains(session.account.id.toLowerCase()))
            {
                call.room = room;
                room.participants.add(call.caller);
                room.unset.add(call.caller);
                call.answered = true;
            }
        }
        if (call.room == null)
        {
            calls.end(call, room == null ? ROOM_EXPIRED : BANNED);
            return;
        }
        StubServer.log("rooms: " + session.name() + " joins " + room.id);
        int flags = Calls.flags(true);
        session.send(opened ? Calls.farEndRingingForward(call.caller.channel, 1, flags, Calls.SERVICE_ROOMS, String.format(java.util.Locale.ROOT, "%040d", id))
                : Calls.farEndRinging(call.caller.channel, 1, flags));
        session.send(Calls.conversation(call.caller.channel, new int[] { 1, Calls.FMP4 }, flags));
        participantsChanged(room);
    }

    /** An answer from a room participant (an invited user who joins): nothing more to do. */
    void answered(Calls.Call call, int[] codecs)
    {
    }

    /** A participant hung up or was put out: the others get the new list. */
    void left(Calls.Leg leg)
    {
        Room room = leg.call.room;
        synchronized (this)
        {
            if (room == null || !room.participants.remove(leg))
            {
                return;
            }
            room.setups.remove(leg);
            room.unset.remove(leg);
            if (room.participants.isEmpty())
            {
                conferences.remove(room.id);
            }
        }
        StubServer.log("rooms: " + leg.session.name() + " leaves " + room.id);
        participantsChanged(room);
    }

    /** A participant's media go to everyone else in the room. */
    void media(Calls.Leg from, byte[] frame)
    {
        List<Calls.Leg> others;
        byte[] setup = null;
        synchronized (this)
        {
            if (from.call.room.unset.remove(from))
            {
                setup = from.call.room.setups.isEmpty() ? SETUP : from.call.room.setups.values().iterator().next();
            }
            if (frame[0] == 'v' && frame[1] == 's' && from.call.room.setups.put(from, frame) != null)
            {
                return;
            }
            others = new ArrayList<Calls.Leg>(from.call.room.participants);
        }
        if (setup != null)
        {
            from.session.send(setup);
        }
        for (Calls.Leg leg : others)
        {
            if (leg != from)
            {
                calls.deliver(leg, frame);
            }
        }
    }

    // ---------------------------------------------------------------- frames

    /**
     * The room's video setup: 'v''s' LE16 n, the FMP4 codec, stream 1, duration 0, mode 10, height
     * 192 and width 144 (the new video size), no VOL header.
     */
    private static final byte[] SETUP = { 'v', 's', 19, 0, 1, 'F', 'M', 'P', '4', 1, 0, 0, 0, 0, 10, (byte) 192, 0, 0, 0,
            (byte) 144, 0, 0, 0 };

    /** Each one inside gets the list of the others: his own picture is his preview, not a tile. */
    private void participantsChanged(Room room)
    {
        List<Calls.Leg> inside;
        synchronized (this)
        {
            inside = new ArrayList<Calls.Leg>(room.participants);
        }
        for (Calls.Leg to : inside)
        {
            List<Calls.Leg> others = new ArrayList<Calls.Leg>(inside);
            others.remove(to);
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            write(p, idBytes(room.id));
            le16(p, others.size());
            for (int i = 0; i < others.size(); i++)
            {
                Calls.Leg leg = others.get(i);
                le32(p, leg.channel);
                string16(p, leg.session.account.id);
                string16(p, leg.session.account.displayName());
                // the first three others, in the order they joined, get the top left, top right
                // and bottom right tiles
                le32(p, ACTIVE | (i < POSITIONS ? FIRST_POSITION << i : 0));
            }
            to.session.send(rooms('p', 1, p.toByteArray()));
        }
    }

    /** '*''r' version 1: the thumbnails' URL prefix, then each room whose name holds the query. */
    private synchronized byte[] searchResults(String query)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        string16(p, "http://www.talkapp.example" + THUMBNAILS);
        for (Room room : rooms.values())
        {
            if (room.name.toLowerCase().contains(query.toLowerCase()))
            {
                write(p, idBytes(room.id));
                string16(p, room.name);
                le16(p, room.participants.size());
                le32(p, room.created);
                string16(p, room.id + ".png");
                string16(p, room.admin);
                Account admin = server.accounts.get(room.admin);
                string16(p, admin == null ? room.admin : admin.displayName());
            }
        }
        return rooms('r', 1, p.toByteArray());
    }

    /** '*''M' version 1: the rooms this user made. */
    private synchronized byte[] myRooms(String user)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        for (Room room : rooms.values())
        {
            if (room.admin.equals(user))
            {
                write(p, idBytes(room.id));
                string16(p, room.name);
                le16(p, room.participants.size());
                le32(p, room.created);
            }
        }
        return rooms('M', 1, p.toByteArray());
    }

    /** '*' sub version LE16 n payload. */
    private static byte[] rooms(char sub, int version, byte[] payload)
    {
        byte[] frame = new byte[5 + payload.length];
        frame[0] = '*';
        frame[1] = (byte) sub;
        frame[2] = (byte) version;
        Frames.putLe16(frame, 3, payload.length);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        return frame;
    }

    /** A room id: 8 bytes, lowest first. */
    private static byte[] idBytes(long id)
    {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            b[i] = (byte) (id >> 8 * i);
        }
        return b;
    }

    private static long id(byte[] b, int offset)
    {
        long id = 0;
        for (int i = 7; i >= 0; i--)
        {
            id = id << 8 | (b[offset + i] & 0xFF);
        }
        return id;
    }

    /** The 40-digit zero-padded decimal id of a room call. */
    private static long parse(String paddedId)
    {
        try
        {
            return new BigInteger(paddedId.trim()).longValue();
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    private static void write(ByteArrayOutputStream p, byte[] b)
    {
        p.write(b, 0, b.length);
    }

    private static void le16(ByteArrayOutputStream p, int v)
    {
        p.write(v & 0xFF);
        p.write(v >> 8 & 0xFF);
    }

    private static void le32(ByteArrayOutputStream p, int v)
    {
        le16(p, v);
        le16(p, v >> 16);
    }

    private static void string16(ByteArrayOutputStream p, String s)
    {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        le16(p, bytes.length);
        write(p, bytes);
    }
}
