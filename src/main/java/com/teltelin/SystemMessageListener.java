/*
 * Registers a listener for SYSTEM messages on construction and turns each system message into a
 * "key: value" toast request. The request is queued on the dialogs manager. Call unregister to
 * remove the listener again.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.MessageType;
import com.teltelin.comm.message.SystemMessage;

public final class SystemMessageListener {
    private MessageListener listener = new ServerMessageListener(this);

    /**
     * Registration happens in the constructor, so messages can arrive as soon as the object
     * exists.
     */
    public SystemMessageListener() {
        Application.getInstance().getConnectionManager().getEventBus()
                .addDestination(MessageType.SYSTEM, listener);
    }

    public final synchronized void unregister() {
        Application.getInstance().getConnectionManager().getEventBus()
                .removeDestination(MessageType.SYSTEM, listener);
    }

    private synchronized void broadcast(String text) {
        DialogsManager dialogs = Application.getInstance().getChatStore();
        // With no dialogs manager available, the text is dropped.
        if (dialogs != null) {
            dialogs.addRequest(new ToastRequest(this, text));
        }
    }

    synchronized void onSystemMessage(Message message) {
        SystemMessage tmsg = (SystemMessage) message;
        // The text shown is the message key, a colon and space, then the value.
        broadcast(tmsg.getKey() + ": " + tmsg.getValue());
    }
}
