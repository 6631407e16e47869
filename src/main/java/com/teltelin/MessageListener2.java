package com.teltelin;

/**
 * A listener that receives the message.
 */
public interface MessageListener2
{
    /**
     * Receives a SessionEntry. Register with IMManager.addMessageListener, which ignores
     * duplicates.
     */
    void onMessage(SessionEntry msg);
}
