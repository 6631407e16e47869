/*
 * Applies a long self-profile message to the owning SelfContact. It casts the message, then passes
 * its bitmap, an empty string and its version to updateFromBitmap inside one begin/end batch.
 */
package com.teltelin;

import com.teltelin.comm.message.LongSelfProfileMessage;
import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;

final class AddContactListener implements MessageListener {
    private SelfContact owner;

    AddContactListener(SelfContact owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Message message) {
    	owner.beginBatch();
        owner.updateFromBitmap(((LongSelfProfileMessage)message).getBitmap(), "", ((LongSelfProfileMessage)message).getVersion());
        owner.endBatch();
    }
}
