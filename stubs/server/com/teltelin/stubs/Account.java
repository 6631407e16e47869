/*
 * Stands in for one row of the app servers' account database: a registered user, his password,
 * his self profile (the short profile fields and versions, the picture), his services and the
 * names he signed in with on the gateway ones, his contact list and friend requests, the chat
 * messages not yet delivered to him, and his landline credit. Kept in memory only.
 */
package com.teltelin.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account
{
    /** ServiceId codes the stub knows (com.teltelin.ServiceId). */
    static final int SERVICE_NATIVE = 1;
    static final int SERVICE_OUT_CALL = 17;

    /**
     * The services listed at login: the IM gateways the app draws a tile for
     * (ServicesListAdapter), SIP, and the landline service. Names are this stub's own.
     */
    static final Map<Integer, String> SERVICE_NAMES = new LinkedHashMap<Integer, String>();
    static
    {
        SERVICE_NAMES.put(2, "Voice network");
        SERVICE_NAMES.put(5, "Talk network");
        SERVICE_NAMES.put(6, "Messenger network");
        SERVICE_NAMES.put(7, "SIP");
        SERVICE_NAMES.put(8, "Pager network");
        SERVICE_NAMES.put(10, "Microblog");
        SERVICE_NAMES.put(12, "Web messenger");
        SERVICE_NAMES.put(13, "Instant network");
        SERVICE_NAMES.put(16, "Social network chat");
        SERVICE_NAMES.put(SERVICE_OUT_CALL, "Landline");
    }

    /** Service states as the 'SS' frame carries them: 2 subscribed, 1 not. */
    static final int SERVICE_SUBSCRIBED = 2;
    static final int SERVICE_NOT_SUBSCRIBED = 1;

    /** SelfProfileProperty codes. */
    static final int NICKNAME = 0, MOOD_TEXT = 1, FIND_BY_PHONE = 3, SHOW_SIGNATURE = 4, SHOW_MOOD_TEXT = 5,
            SCAN_ADDRESS_BOOK = 6, SELF_STATUS = 7, IMAGE_SIZE = 8, PHONE_NUMBER = 9, EMAIL = 10, EMAIL_FLAGS = 11;

    /** PresenceStatus codes. */
    static final int ONLINE = 1, OFFLINE = 2, NOT_REGISTERED = 4, GSM_CALL = 6, APP_CALL = 7, INVISIBLE = 8;

    /** RoomInvitationState code by which the user refused to be found by his phone number. */
    static final int REFUSED = 2;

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
    /** The name this user signed in with, by gateway ServiceId, while subscribed. */
    final Map<Integer, String> serviceLogins = new HashMap<Integer, String>();

    /** Ids of the users in this user's own contact list. */
    final Set<String> buddies = new LinkedHashSet<String>();
    /** Ids of the users whose friend request waits for this user's answer. */
    final Set<String> requests = new LinkedHashSet<String>();
    /** Ids whose friend request this user declined; their next requests are refused. */
    final Set<String> blocked = new HashSet<String>();
    /** 'I' frames sent to this user that his client has not acknowledged with 'X' yet. */
    final List<byte[]> undelivered = new ArrayList<byte[]>();

    /** Landline credit, in the currency below. */
    float credit = 0;
    static final char CURRENCY = '$';

    Account(String id, String password, String nick, String email, String phone)
    {
        this.id = id;
        this.password = password;
        this.nick = nick == null ? "" : nick;
        this.email = email == null ? "" : email;
        this.phone = phone == null ? "" : phone;
        for (Map.Entry<Integer, String> service : SERVICE_NAMES.entrySet())
        {
            services.put(service.getKey(), new Object[] { SERVICE_NOT_SUBSCRIBED, service.getValue() });
        }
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
            case SCAN_ADDRESS_BOOK:
                // the client sends RoomInvitationState agreed or refused, and reads it back as
                // the "find me by my number" state of the self profile
                scanAddressBook = first == 1;
                searchPhoneBook = first;
                break;
            case EMAIL_FLAGS: emailFlags = first; break;
            case SELF_STATUS: status = first; return true;
            default: return false;
        }
        shortVersion++;
        return true;
    }

    synchronized boolean isSubscribed(int service)
    {
        Object[] entry = services.get(service);
        return entry != null && (Integer) entry[0] == SERVICE_SUBSCRIBED;
    }

    synchronized void setSubscribed(int service, boolean subscribed)
    {
        Object[] entry = services.get(service);
        if (entry != null)
        {
            entry[0] = subscribed ? SERVICE_SUBSCRIBED : SERVICE_NOT_SUBSCRIBED;
        }
    }

    /** The name others see: the nickname, or the id while there is none. */
    synchronized String displayName()
    {
        return nick == null || nick.trim().isEmpty() ? id : nick;
    }

    /** Whether others may find this user by his phone number (search and address books). */
    synchronized boolean findableByPhone()
    {
        return searchPhoneBook != REFUSED && Accounts.digits(phone).length() > 0;
    }

    synchronized void setImage(int type, byte[] data)
    {
        imageType = type;
        image = data;
        longVersion++;
    }
}
