/*
 * Stands in for the app servers' frame writer: builds the server-to-client frames of the TCP
 * signalling link in the layouts the client's readers take (com.teltelin.comm.message).
 */
package com.teltelin.stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

final class Frames
{
    /**
     * Signatures of the 'T' frames. "test" and "SS" are the client's own; the others are this
     * project's choices for the signatures that TCommandReader leaves blank, shared with it.
     */
    static final String T_TEST = "test";
    static final String T_WATCHDOG_REPLY = "WD";
    static final String T_SEARCH_RESULT = "SR";
    static final String T_SEARCH_ENDED = "SE";
    static final String T_CALL_STATE = "CS";
    static final String T_SERVICE_UPDATE = "SS";
    static final String T_SERVICE_UPDATE_DONE = "SD";
    static final String T_SERVICE_UPDATE_SUCCESS = "SUC";
    static final String T_CONTACT_UPDATE = "CU";

    static int le16(byte[] b, int off)
    {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    static int le32(byte[] b, int off)
    {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    static void putLe16(byte[] b, int off, int v)
    {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    static void putLe32(byte[] b, int off, int v)
    {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /** 'T' n header: a text frame of at most 255 bytes. */
    static byte[] t(byte[] header)
    {
        if (header.length > 255)
        {
            throw new IllegalArgumentException("T header longer than 255 bytes");
        }
        byte[] frame = new byte[2 + header.length];
        frame[0] = 'T';
        frame[1] = (byte) header.length;
        System.arraycopy(header, 0, frame, 2, header.length);
        return frame;
    }

    static byte[] t(String header)
    {
        return t(header.getBytes(StandardCharsets.UTF_8));
    }

    /** 'Z' sub LE16 n payload. */
    static byte[] z(char sub, byte[] payload)
    {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = 'Z';
        frame[1] = (byte) sub;
        putLe16(frame, 2, payload.length);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }

    /** One service of the login list: "SS" svc state name. */
    static byte[] serviceUpdate(int service, int state, String name)
    {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[4 + nameBytes.length];
        header[0] = 'S';
        header[1] = 'S';
        header[2] = (byte) service;
        header[3] = (byte) state;
        System.arraycopy(nameBytes, 0, header, 4, nameBytes.length);
        return t(header);
    }

    /** 'c' 'd': the same user has logged in elsewhere. */
    static byte[] doubleLogin()
    {
        return new byte[] { 'c', 'd' };
    }

    /** 'y' 01: a numbered request succeeded; property, the version it made, the request number. */
    static byte[] requestOk(int property, int version, int requestNo)
    {
        byte[] frame = new byte[4 + 5];
        frame[0] = 'y';
        frame[1] = 1;
        putLe16(frame, 2, 5);
        frame[4] = (byte) property;
        putLe16(frame, 5, version);
        putLe16(frame, 7, requestNo);
        return frame;
    }

    /** 'u' code LE16 n payload. */
    static byte[] u(int code, byte[] payload)
    {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = 'u';
        frame[1] = (byte) code;
        putLe16(frame, 2, payload.length);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }

    /** 'u' code LE32 n payload (codes 6 and 7). */
    static byte[] uLong(int code, byte[] payload)
    {
        byte[] frame = new byte[6 + payload.length];
        frame[0] = 'u';
        frame[1] = (byte) code;
        putLe32(frame, 2, payload.length);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        return frame;
    }

    /** 'u' 0C: the short self profile (ShortSelfProfileMessage2). */
    static byte[] shortSelfProfile(Account a)
    {
        synchronized (a)
        {
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(a.shortVersion & 0xFF);
            p.write(a.shortVersion >> 8 & 0xFF);
            shortString(p, a.nick);
            shortString(p, a.mood);
            p.write(a.showSignature ? 1 : 0);
            p.write(a.showMood ? 1 : 0);
            p.write(a.scanAddressBook ? 1 : 0);
            p.write(a.searchPhoneBook);
            p.write(a.status);
            shortString(p, a.phone);
            shortString(p, a.email);
            p.write(0);
            return u(12, p.toByteArray());
        }
    }

    /** 'u' 06: the long self profile, that is the picture (LongSelfProfileMessage). */
    static byte[] longSelfProfile(Account a)
    {
        synchronized (a)
        {
            int imageLength = a.image == null ? 0 : 1 + a.image.length;
            byte[] payload = new byte[2 + imageLength];
            putLe16(payload, 0, a.longVersion);
            if (a.image != null)
            {
                payload[2] = (byte) a.imageType;
                System.arraycopy(a.image, 0, payload, 3, a.image.length);
            }
            return uLong(6, payload);
        }
    }

    /** UserId: svc, a one-byte length and the id. */
    static void userId(ByteArrayOutputStream out, int service, String id)
    {
        out.write(service);
        shortString(out, id);
    }

    /** 'u' 01: a contact's nickname (ContactShortProfileMessage). */
    static byte[] contactNick(int service, String id, String nick)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        userId(p, service, id);
        shortString(p, nick);
        return u(1, p.toByteArray());
    }

    /** 'u' 02: a contact's PresenceStatus and connection type (ContactStatusMessage). */
    static byte[] contactStatus(int service, String id, int status, int connectionType)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        userId(p, service, id);
        p.write(status);
        p.write(connectionType);
        return u(2, p.toByteArray());
    }

    /** 'u' 08: a contact's mood text (ContactMoodMessage). */
    static byte[] contactMood(int service, String id, String mood)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        userId(p, service, id);
        shortString(p, mood);
        return u(8, p.toByteArray());
    }

    /** 'u' 0F: the server put this user into the contact list (ContactAutoSubscriptionMessage). */
    static byte[] autoSubscription(int service, String id)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        userId(p, service, id);
        return u(15, p.toByteArray());
    }

    /** 'u' 07: a contact's long profile, version, id, nickname and picture (LongProfileResponseMessage). */
    static byte[] longProfile(int version, int service, String id, String nick, int imageType, byte[] image)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(version & 0xFF);
        p.write(version >> 8 & 0xFF);
        userId(p, service, id);
        shortString(p, nick);
        if (image != null)
        {
            p.write(imageType);
            p.write(image, 0, image.length);
        }
        return uLong(7, p.toByteArray());
    }

    /** 'I' 00 LE32 n: a chat message, time in seconds (LE64), sender's svc and id, ':' and the text. */
    static byte[] chat(long seconds, int service, String sender, String text)
    {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        for (int i = 0; i < 8; i++)
        {
            p.write((int) (seconds >> 8 * i) & 0xFF);
        }
        p.write(service);
        byte[] rest = (sender + ":" + text).getBytes(StandardCharsets.UTF_8);
        p.write(rest, 0, rest.length);
        byte[] payload = p.toByteArray();
        byte[] frame = new byte[6 + payload.length];
        frame[0] = 'I';
        putLe32(frame, 2, payload.length);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        return frame;
    }

    /** 'i' 'a' n: svc, the typing user's id, ':' and 1 typing / 2 stopped (TypingIndicationMessage). */
    static byte[] typing(int service, String sender, int state)
    {
        byte[] id = sender.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[3 + id.length + 3];
        frame[0] = 'i';
        frame[1] = 'a';
        frame[2] = (byte) (id.length + 3);
        frame[3] = (byte) service;
        System.arraycopy(id, 0, frame, 4, id.length);
        frame[4 + id.length] = ':';
        frame[5 + id.length] = (byte) state;
        return frame;
    }

    /** T search result: the signature, a found mark, the id, a space and the nickname. */
    static byte[] searchResult(String id, String nick)
    {
        return t(cut(T_SEARCH_RESULT + "1" + id + " " + nick));
    }

    /** T USUBAUTH: the requester's id and, after ?+;?, the name shown in the question. */
    static byte[] friendRequest(String requester, String name)
    {
        return t(cut("USUBAUTH" + requester + "?+;?" + name));
    }

    /** T USUBACK: the name of the user who accepted. */
    static byte[] friendAdded(String name)
    {
        return t(cut("USUBACK" + name));
    }

    /** T USUBNACK: the name and, after ?+;?, the id of the user who refused or does not exist. */
    static byte[] friendRefused(String name, String id)
    {
        return t(cut("USUBNACK" + name + "?+;?" + id));
    }

    /** T service update success: svc at [3], the ListOperation at [4], 2 success / 1 failure at [5]. */
    static byte[] serviceUpdateSuccess(int service, int operation, boolean success)
    {
        byte[] signature = T_SERVICE_UPDATE_SUCCESS.getBytes(StandardCharsets.US_ASCII);
        byte[] header = new byte[signature.length + 3];
        System.arraycopy(signature, 0, header, 0, signature.length);
        header[signature.length] = (byte) service;
        header[signature.length + 1] = (byte) operation;
        header[signature.length + 2] = (byte) (success ? 2 : 1);
        return t(header);
    }

    /** 'c' 'c': landline status, the currency (4 bytes, character first) and the credit (LE32 float). */
    static byte[] userInfo(int status, char currency, float credit)
    {
        byte[] frame = new byte[2 + 1 + 4 + 4];
        frame[0] = 'c';
        frame[1] = 'c';
        frame[2] = (byte) status;
        byte[] symbol = String.valueOf(currency).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(symbol, 0, frame, 3, Math.min(4, symbol.length));
        putLe32(frame, 7, Float.floatToIntBits(credit));
        return frame;
    }

    /** A T header's text in UTF-8, cut to the 255 bytes a T frame can carry. */
    private static byte[] cut(String text)
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return bytes.length <= 255 ? bytes : java.util.Arrays.copyOf(bytes, 255);
    }

    /** A string with a one-byte length before it, cut to 255 bytes. */
    static void shortString(ByteArrayOutputStream out, String s)
    {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, 255);
        out.write(n);
        out.write(bytes, 0, n);
    }
}
