/*
 * Stands in for the app servers' user directory: accounts made by registration, looked up by the
 * credential check and the login handshake. In memory only.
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
