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
    	owner.beginUpdate();
        owner.setImage(((LongSelfProfileMessage)message).getBitmap(), "", ((LongSelfProfileMessage)message).getVersion());
        owner.endUpdate();
    }
}
