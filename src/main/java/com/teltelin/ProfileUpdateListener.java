/*
 * Applies a ShortSelfProfileMessage to the owning SelfContact, updating nickname, mood and short
 * version in one batch. Messages whose version is not greater than the stored short version are
 * ignored.
 */
package com.teltelin;

import com.teltelin.comm.message.Message;
import com.teltelin.comm.message.MessageListener;
import com.teltelin.comm.message.ShortSelfProfileMessage;

final class ProfileUpdateListener implements MessageListener {
    private SelfContact owner;

    ProfileUpdateListener(SelfContact owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(Message message) {
        ShortSelfProfileMessage profileMsg = (ShortSelfProfileMessage)message;
        if (profileMsg.getVersion() > owner.shortVersion) {
        	owner.beginBatch();
        	owner.setNickname(profileMsg.getNick());
        	owner.setMood(profileMsg.getMood());
            owner.setShortVersion(profileMsg.getVersion());
            owner.endBatch();
        }
    }
}
