/*
 * Stands in for the third-party IM networks behind the app servers' gateway services (and the SIP
 * service): each network keeps its accounts, a name and a password, made when a name signs in for
 * the first time. One app user at a time holds a name; the network's other names that app users
 * hold are his contacts there. In memory only.
 */
package com.teltelin.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Gateways
{
    /** ServiceId code to name to {password, holder id or null}. */
    private final Map<Integer, Map<String, String[]>> networks = new HashMap<Integer, Map<String, String[]>>();

    /**
     * Signs the app user in with a name of the network: true when the name is new (it is made
     * with this password) or the password is the name's and no other app user holds it.
     */
    synchronized boolean signIn(int service, String name, String password, String holder)
    {
        Map<String, String[]> network = networks.get(service);
        if (network == null)
        {
            network = new HashMap<String, String[]>();
            networks.put(service, network);
        }
        String[] account = network.get(name);
        if (account == null)
        {
            network.put(name, new String[] { password, holder });
            return true;
        }
        if (!account[0].equals(password) || account[1] != null && !account[1].equals(holder))
        {
            return false;
        }
        account[1] = holder;
        return true;
    }

    synchronized void signOut(int service, String name, String holder)
    {
        Map<String, String[]> network = networks.get(service);
        String[] account = network == null ? null : network.get(name);
        if (account != null && holder.equals(account[1]))
        {
            account[1] = null;
        }
    }

    /** The app user who holds the name, or null. */
    synchronized String holder(int service, String name)
    {
        Map<String, String[]> network = networks.get(service);
        String[] account = network == null ? null : network.get(name);
        return account == null ? null : account[1];
    }

    /** The names other app users hold on the network, each as {name, holder id}. */
    synchronized List<String[]> contacts(int service, String holder)
    {
        List<String[]> contacts = new ArrayList<String[]>();
        Map<String, String[]> network = networks.get(service);
        if (network != null)
        {
            for (Map.Entry<String, String[]> account : network.entrySet())
            {
                String other = account.getValue()[1];
                if (other != null && !other.equals(holder))
                {
                    contacts.add(new String[] { account.getKey(), other });
                }
            }
        }
        return contacts;
    }
}
