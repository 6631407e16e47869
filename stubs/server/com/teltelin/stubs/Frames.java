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

    /** A string with a one-byte length before it, cut to 255 bytes. */
    static void shortString(ByteArrayOutputStream out, String s)
    {
        byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, 255);
        out.write(n);
        out.write(bytes, 0, n);
    }
}
