package com.teltelin.media2;

public interface ConnectionListener {

    /**
     * Reports a connection opening, and its closing with the bytes sent, keyed by conId.
     */
    public void onConnectionOpened(int conId, String host, int port, int protocol);
    public void onConnectionClosed(int conId, String host, long bytesSent);
}
