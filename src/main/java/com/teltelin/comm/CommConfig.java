/*
 * Holds a connection's enabled flag, host name and secure flag, tied to the NetworkRequest that
 * owns it.
 */
package com.teltelin.comm;

public final class CommConfig
{
    public boolean enabled;

    public String hostName;
    public boolean secure;
    private NetworkRequest owner;

    public CommConfig(NetworkRequest session)
    {
        owner = session;
    }
}
