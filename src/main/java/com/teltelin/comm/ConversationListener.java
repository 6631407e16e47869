/*
 * Callback that is told whether a conversation is now active or inactive.
 */
package com.teltelin.comm;

public interface ConversationListener
{
    void onConversationChanged(boolean conversationActive);
}
