/*
 * Stands in for one row of the app servers' account database: a registered user, his password,
 * his self profile (the short profile fields and versions, the picture) and his services. Kept in
 * memory only.
 */
package com.teltelin.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

final class Account
{
    /** ServiceId codes the stub knows (com.teltelin.ServiceId). */
    static final int SERVICE_OUT_CALL = 17;

    /** Service states as the 'SS' frame carries them: 2 subscribed, 1 not. */
    static final int SERVICE_SUBSCRIBED = 2;
    static final int SERVICE_NOT_SUBSCRIBED = 1;

    /** SelfProfileProperty codes. */
    static final int NICKNAME = 0, MOOD_TEXT = 1, FIND_BY_PHONE = 3, SHOW_SIGNATURE = 4, SHOW_MOOD_TEXT = 5,
            SCAN_ADDRESS_BOOK = 6, SELF_STATUS = 7, IMAGE_SIZE = 8, PHONE_NUMBER = 9, EMAIL = 10, EMAIL_FLAGS = 11;

    /** PresenceStatus codes. */
    static final int ONLINE = 1, OFFLINE = 2;

    final String id;
    final String password;

    String nick;
    String mood = "";
    String phone;
    String email;
    boolean showSignature = true;
    boolean showMood = true;
    boolean scanAddressBook = false;
    /** RoomInvitationState code: 0 unknown, 1 agreed, 2 refused, 3 pending. */
    int searchPhoneBook = 0;
    /** PresenceStatus code last set by the user (1 online ... 8 invisible). */
    int status = ONLINE;
    int emailFlags = 0;

    /** Version of the short self profile; every stored change raises it. */
    int shortVersion = 1;
    /** Version of the long self profile (the picture); 0 while there is none. */
    int longVersion = 0;
    int imageType = 0;
    byte[] image = null;

    /** ServiceId code to {state, name}, in the order they are listed at login. */
    final Map<Integer, Object[]> services = new LinkedHashMap<Integer, Object[]>();

    Account(String id, String password, String nick, String email, String phone)
    {
        this.id = id;
        this.password = password;
        this.nick = nick == null ? "" : nick;
        this.email = email == null ? "" : email;
        this.phone = phone == null ? "" : phone;
        services.put(SERVICE_OUT_CALL, new Object[] { SERVICE_NOT_SUBSCRIBED, "" });
    }

    /** The password as the handshake uses it: its bytes in a zero-filled 16-byte array. */
    byte[] secret()
    {
        byte[] secret = new byte[16];
        byte[] bytes = password.getBytes();
        System.arraycopy(bytes, 0, secret, 0, Math.min(bytes.length, secret.length));
        return secret;
    }

    /** Stores one SelfProfileProperty value; false for a property this account cannot hold. */
    synchronized boolean setProperty(int property, byte[] value)
    {
        String text = new String(value, java.nio.charset.StandardCharsets.UTF_8);
        int first = value.length > 0 ? value[0] : 0;
        switch (property)
        {
            case NICKNAME: nick = text; break;
            case MOOD_TEXT: mood = text; break;
            case PHONE_NUMBER: phone = text; break;
            case EMAIL: email = text; break;
            case FIND_BY_PHONE: searchPhoneBook = first; break;
            case SHOW_SIGNATURE: showSignature = first == 1; break;
            case SHOW_MOOD_TEXT: showMood = first == 1; break;
            case SCAN_ADDRESS_BOOK: scanAddressBook = first == 1; break;
            case EMAIL_FLAGS: emailFlags = first; break;
            case SELF_STATUS: status = first; return true;
            default: return false;
        }
        shortVersion++;
        return true;
    }

    synchronized void setImage(int type, byte[] data)
    {
        imageType = type;
        image = data;
        longVersion++;
    }
}
