/*
 * Stands in for the app servers' user directory: accounts made by registration, looked up by the
 * credential check, the login handshake, the user search (by id or phone number) and the address
 * book match. In memory only.
 */
package com.teltelin.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts
{
    private final Map<String, Account> byId = new ConcurrentHashMap<String, Account>();

    Account get(String id)
    {
        return id == null ? null : byId.get(id);
    }

    /** Makes the account, or returns null when the id is taken. */
    synchronized Account register(String id, String password, String nick, String email, String phone)
    {
        if (byId.containsKey(id))
        {
            return null;
        }
        Account account = new Account(id, password, nick, email, phone);
        byId.put(id, account);
        return account;
    }

    /** The account whose id and password both match, else null. */
    Account check(String id, String password)
    {
        Account account = get(id);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** The account of this id in any letter case (UserId compares names that way), else null. */
    Account find(String id)
    {
        Account account = get(id);
        if (account == null && id != null)
        {
            for (Account a : byId.values())
            {
                if (a.id.equalsIgnoreCase(id))
                {
                    return a;
                }
            }
        }
        return account;
    }

    /** The account whose phone number is this one and who lets others find him by it, else null. */
    Account findByPhone(String number)
    {
        for (Account a : byId.values())
        {
            String phone;
            synchronized (a)
            {
                phone = a.phone;
            }
            if (a.findableByPhone() && samePhone(phone, number))
            {
                return a;
            }
        }
        return null;
    }

    /** The digits of a phone number, without the leading zeros of a trunk or international prefix. */
    static String digits(String number)
    {
        StringBuilder digits = new StringBuilder();
        if (number != null)
        {
            for (char c : number.toCharArray())
            {
                if (c >= '0' && c <= '9' && (digits.length() > 0 || c != '0'))
                {
                    digits.append(c);
                }
            }
        }
        return digits.toString();
    }

    /**
     * The same number, written with or without a country code: equal digits, or the longer ending
     * with the shorter one of at least 7 digits.
     */
    static boolean samePhone(String a, String b)
    {
        String x = digits(a);
        String y = digits(b);
        if (x.isEmpty() || y.isEmpty())
        {
            return false;
        }
        if (x.length() < y.length())
        {
            String t = x;
            x = y;
            y = t;
        }
        return x.equals(y) || y.length() >= 7 && x.endsWith(y);
    }

    /** Free ids near a taken one, offered to the registering user: the id with a number after it. */
    List<String> suggest(String id, int count)
    {
        List<String> ids = new ArrayList<String>();
        for (int n = 1; ids.size() < count; n++)
        {
            if (!byId.containsKey(id + n))
            {
                ids.add(id + n);
            }
        }
        return ids;
    }
}
