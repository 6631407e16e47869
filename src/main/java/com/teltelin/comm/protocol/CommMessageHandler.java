/*
 * Receives event-bus messages once CommHandler.register() subscribes it, and routes four message
 * types into CommHandler's package-private hooks and its shared searchResultList.
 */
package com.teltelin.comm.protocol;

import com.teltelin.comm.message.IncomingChatMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.SearchResultMessage;
import com.teltelin.comm.message.TypingIndicationMessage;

/**
 * Forwards dispatched messages to the CommHandler.
 */
final class CommMessageHandler implements MessageListener {

    /** Handler. */
    private CommHandler handler;

    /**
     * Ctor.
     * 
     * @param list
     */
    CommMessageHandler(final CommHandler list) {
        handler = list;
    }

    /**
     * @see com.teltelin.comm.message.MessageListener#onMessage(com.teltelin.comm.message.Message)
     */
    @Override
    public final void onMessage(final Message message) {

        // Each case casts to the message class for its type, so a message with that type but
        // another class throws ClassCastException.
        switch (message.getType()) {
        case SEARCH_RESULT:
            // Results only accumulate here; the listener sees them when SEARCH_ENDED arrives.
            handler.searchResultList.add(((SearchResultMessage) message).getQuery());
            break;
        case SEARCH_ENDED:
            handler.fireSearchResults(handler.searchResultList);
            break;
        case TYPING_INDICATION:
            handler.fireIncomingTypingIndicator(((TypingIndicationMessage) message).getIndication());
            break;
        case INCOMING_CHAT:
            handler.fireIncomingIM(((IncomingChatMessage) message).getChatData());
            break;
        // The other registered types end here without any effect.
        default:
            break;
        }
    }
}
