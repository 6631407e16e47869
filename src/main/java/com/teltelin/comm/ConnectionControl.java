/*
 * Declares connect and disconnect plus queries for authentication and online status.
 */
package com.teltelin.comm;

public interface ConnectionControl
{
    public abstract void connect();
    public abstract void disconnect();
    public abstract boolean isAuthenticated();
    public abstract boolean isOnline();
}
